/*
 * Sets up a landscape-only base screen. onCreate locks the orientation and keeps the soft keyboard
 * hidden. On Android M and later it also lets the layout draw under a light status bar, then
 * creates the loading dialog and asks the subclass for its login class. The header setup methods
 * bind views from the current layout by id and size the status_bar view to the system status bar
 * height, so they must run after the content view is set. The error helpers turn request failures
 * into a toast or a jump to the login class, and a countdown timer drives a listener once per
 * second for one minute.
 */
package com.alvara.library.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.R;
import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.LoadingAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏 Activity 基类
 **/
public abstract class BaseLandscapeActivity extends FragmentActivity implements BaseFragmentInterface {
    private List<BaseLandscapeActivity> activityList = new ArrayList<BaseLandscapeActivity>();
    public static final int REFRESH = 1;
    public static final int LOAD = 2;
    public static final int INIT = 3;
    public static final int CHANGE = 4;
    //    //页头标题
    protected TextView tittle;
    //    //返回按钮
    protected RelativeLayout back;
    //    //左边imageView
    protected ImageView l_iv;
    //    //左边TextView
    protected TextView l_tv;
    //    //右边按钮
    protected RelativeLayout right;
    //    //右边添加按钮
    protected LinearLayout plusRight;
    //    //右边ImageView
    protected ImageView r_iv;
    //    //右边textView
    protected TextView r_tv;
    //    //header的bottom View
    protected View header_bottom_line;
    //    //header的布局
    protected LinearLayout header;
    // Header 状态栏
    protected View status_bar;

    //搜索类型的header
    protected ImageView search_header_iv;
    //    //搜索布局
    protected LinearLayout searchHeaderLinear;
    //    //搜索的输入框
    protected EditText searchHeaderEt;
    //    //搜索页右边的消息按钮
    protected RelativeLayout searchHeaderMessage;
    //    //搜索页右边的消息条目提醒 红点
    protected ImageView searchHeaderMessagePoint;
    //    // 搜索页 左边 消息 图标
    protected ImageView search_header_message_iv;

    /**
     * Created in onCreate and dismissed in onPause, so a dialog left showing is closed whenever
     * the screen is paused.
     */
    public LoadingAlertDialog loadingAlertDialog;

    /**
     * Static, so all instances share one value; each onCreate overwrites it with the current
     * subclass's answer, and the error handlers open whichever class was set last.
     */
    private static Class loginClass;

    private static final String TAG = "BaseActivity";
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将当前activity加入管理栈中
        activityList.add(this);
        context = this;

        loadingAlertDialog = new LoadingAlertDialog(context);
        // getLoginClass must not return null here, because the log line right after calls getName
        // on the result.
        loginClass = getLoginClass();
        Log.e(TAG, "onCreate: " + loginClass.getName());

        //横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //状态栏浅色模式，布局延伸到状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LIGHT_STATUS_BAR gives dark status bar icons and LAYOUT_FULLSCREEN lets content draw
            // behind the status bar, which is why the header methods resize a status_bar view to
            // the bar's height.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        loadingAlertDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        // Cancelling stops further onTick and onFinish calls once the screen is gone; cancel does
        // not call onFinish, so downTimerRunning keeps whatever value it last had.
        downTimer.cancel();
        super.onDestroy();
    }


    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    /**
     * 初始化Header布局
     */
    protected void initHeader() {

        // Looks views up in the activity's own layout, so setContentView must already have run; if
        // the layout lacks R.id.tittle or R.id.layout_navigation, the calls below throw a
        // NullPointerException.
        tittle = (TextView) findViewById(R.id.tittle);
        back = (RelativeLayout) findViewById(R.id.left);
        right = (RelativeLayout) findViewById(R.id.right);
        r_iv = (ImageView) findViewById(R.id.right_iv);
        r_tv = (TextView) findViewById(R.id.right_tv);
        l_iv = (ImageView) findViewById(R.id.left_iv);
        l_tv = (TextView) findViewById(R.id.left_tv);
        header_bottom_line = findViewById(R.id.header_bottom_line);
        header = (LinearLayout) findViewById(R.id.layout_navigation);
        status_bar = findViewById(R.id.status_bar);
        header.setBackgroundResource(R.color.bg_header);
        tittle.setTextColor(Color.BLACK);
        tittle.setTextSize(18);

        // getStatusHeight gives -1 when the platform dimension is missing, and then the whole
        // header is hidden. Otherwise status_bar gets full width and the status bar height in
        // pixels, for example 72 px where the dimension resolves to 72.
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , getStatusHeight());
            status_bar.setLayoutParams(params);
        }


    }


    /**
     * Same binding and sizing as initHeader(), but it searches inside the given view, for layouts
     * that are not the activity's content view.
     */
    protected void initHeader(View v) {

        tittle = (TextView) v.findViewById(R.id.tittle);
        back = (RelativeLayout) v.findViewById(R.id.left);
        right = (RelativeLayout) v.findViewById(R.id.right);
        r_iv = (ImageView) v.findViewById(R.id.right_iv);
        r_tv = (TextView) v.findViewById(R.id.right_tv);
        l_iv = (ImageView) v.findViewById(R.id.left_iv);
        l_tv = (TextView) v.findViewById(R.id.left_tv);
        header_bottom_line = v.findViewById(R.id.header_bottom_line);
        header = (LinearLayout) v.findViewById(R.id.layout_navigation);
        status_bar = v.findViewById(R.id.status_bar);
        header.setBackgroundResource(R.color.bg_header);
        tittle.setTextColor(Color.BLACK);
        tittle.setTextSize(18);


        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , getStatusHeight());
            status_bar.setLayoutParams(params);
        }

    }

    /**
     * 首页header布局
     */
    protected void initPlusRightHeader() {
        // Binds the header variant that has a plus_right container instead of right. It uses white
        // title text and applies the same status-bar sizing rule as initHeader.
        tittle = (TextView) findViewById(R.id.tittle);
        back = (RelativeLayout) findViewById(R.id.left);
        plusRight = (LinearLayout) findViewById(R.id.plus_right);
        r_iv = (ImageView) findViewById(R.id.right_iv);
        r_tv = (TextView) findViewById(R.id.right_tv);
        l_iv = (ImageView) findViewById(R.id.right_iv);
        l_tv = (TextView) findViewById(R.id.right_tv);
        header = (LinearLayout) findViewById(R.id.layout_navigation);
        status_bar = findViewById(R.id.status_bar);
        tittle.setTextColor(Color.WHITE);
        tittle.setTextSize(18);
        header.setBackgroundResource(R.color.bg_header);

        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , getStatusHeight());
            status_bar.setLayoutParams(params);
        }
    }

    /**
     * 初始化搜索header
     */
    protected void initSearchHeader() {
        // Binds the search header views; unlike the other header setups, it leaves the header
        // background and the title untouched and only applies the status-bar sizing rule.
        searchHeaderLinear = (LinearLayout) findViewById(R.id.search_header_linear);
        searchHeaderEt = (EditText) findViewById(R.id.search_header_et);
        searchHeaderMessage = (RelativeLayout) findViewById(R.id.search_header_message);
        searchHeaderMessagePoint = (ImageView) findViewById(R.id.search_header_message_point);
        search_header_message_iv = (ImageView) findViewById(R.id.search_header_message_iv);
        search_header_iv = (ImageView) findViewById(R.id.search_header_iv);
        header_bottom_line = findViewById(R.id.header_bottom_line);
        l_iv = (ImageView) findViewById(R.id.left_iv);
        r_tv = (TextView) findViewById(R.id.right_tv);
        header = (LinearLayout) findViewById(R.id.layout_navigation);
        status_bar = findViewById(R.id.status_bar);

        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , getStatusHeight());
            status_bar.setLayoutParams(params);
        }
    }


    /**
     * 获取状态栏高度，取不到时返回-1
     */
    public int getStatusHeight() {
        int statusHeight = -1;
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the -1
        // that the header methods treat as "hide the header".
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }


    /**
     * 公共错误处理，403时跳转到登录页
     *
     * @param throwable
     */
    protected void dealError(Throwable throwable) {
        // HttpErrorHandler.handle maps the throwable to a status code and message; a null result
        // falls through to the generic toast.
        HttpErrorBean bean = HttpErrorHandler.handle(throwable);
        if (bean != null) {
            Log.e(context.getClass().getName(), "dealError: "+bean.getStatus_code()+bean.getMessage() );
            // A 403 opens the login screen instead of showing the message, and SINGLE_TOP reuses
            // the login activity if it is already on top rather than stacking a second copy. With
            // no login class set, a 403 shows nothing.
            if (bean.getStatus_code() == 403) {
                if (loginClass != null) {
                    Log.e(TAG, "dealError: " + loginClass.getName());
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }

            } else {
                Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 公共错误处理，先关闭加载框
     *
     * @param throwable
     * @param loading
     */
    protected void dealError(Throwable throwable, LoadingAlertDialog loading) {
        // Dismissing first means the dialog closes on every path below, including the generic
        // toast and the login jump.
        if (loading != null) {
            loading.dismiss();
        }

        HttpErrorBean bean = HttpErrorHandler.handle(throwable);
        if (bean != null) {
            Log.e(context.getClass().getName(), "dealError: "+bean.getStatus_code()+bean.getMessage() );
            if (bean.getStatus_code() == 403) {
                if (loginClass != null) {
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }

            } else {
                Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BaseLandscapeActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * 公共正常的错误
     *
     * @param errorCode
     * @param errorMsg
     * @return
     */
    protected boolean isError(int errorCode, String errorMsg) {
        // Any code other than 200 counts as an error. The message is shown as a toast except for
        // one specific message that stays silent, and one other message also sends the user to the
        // login class. errorMsg must not be null when the code is not 200, since equals is called
        // on it. Example: (200, anything) returns false with no side effects; (500, msg) shows msg
        // and returns true.
        boolean isError = false;
        if (errorCode != 200) {
            if (!errorMsg.equals("购物车己经清空"))
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            if (errorMsg.equals("登录超时")) {
                // CLEAR_TASK together with NEW_TASK removes every activity in the task and leaves
                // the login screen as the only one, unlike the SINGLE_TOP jump in dealError.
                startActivity(new Intent(this,
                        loginClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            isError = true;
        }
        return isError;
    }


    /**
     * Set true by each tick and false when the minute runs out, so callers can check whether a
     * countdown is in progress.
     */
    protected boolean downTimerRunning = false;

    /**
     * Stores the listener before starting, because the timer callbacks call it without a null
     * check. Cancelling first restarts a running countdown from a full 60 seconds instead of
     * running two.
     */
    protected void startDownTime(TimeBtnListener timeBtnListener) {
        this.timeBtnListener = timeBtnListener;
        downTimer.cancel();
        downTimer.start();
    }

    private TimeBtnListener timeBtnListener;
    /**
     * Counts down 60000 ms in 1000 ms steps. Each tick reports whole seconds left by integer
     * division, so 59400 ms becomes 59 and 900 ms becomes 0.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            downTimerRunning = true;
            timeBtnListener.onTick(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            downTimerRunning = false;
            timeBtnListener.onFinish();
        }
    };


    /**
     * Receives the countdown: onTick gets the seconds remaining and onFinish runs when the minute
     * is over.
     */
    public interface TimeBtnListener {
        void onTick(long time);

        void onFinish();
    }

    /**
     * Called from every onCreate; the returned class is the target of the 403 and session
     * redirects.
     */
    public abstract Class getLoginClass();
}
