/*
 * Base for the app's activities: onCreate registers the activity, creates a loading dialog,
 * records the login screen from getLoginClass, locks portrait and enables a light, full-screen
 * status bar. Subclasses call one of the header initializers after setting their layout to bind
 * the shared navigation views and size the status-bar placeholder from getStatusHeight. Network
 * failures go through dealError, which shows a toast or opens the login screen on 403, and isError
 * does the same for server response codes. A 60-second countdown reports each second to a
 * TimeBtnListener and is cancelled in onDestroy.
 */
package com.alvara.library.base;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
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

public abstract class BaseActivity extends FragmentActivity implements BaseFragmentInterface {
    /**
     * Static, so it is shared by every BaseActivity; each onCreate overwrites it with that
     * activity's getLoginClass, so the most recently created activity decides where 403 and
     * login-timeout handling navigate.
     */
    private static Class loginClass;
    private static final String TAG = "BaseActivity";

    /**
     * Same values as the matching constants in BaseFragment.
     */
    public static final int REFRESH = 0x01;
    public static final int LOAD = 0x02;
    public static final int INIT = 0x03;
    public static final int CHANGE = 0x04;
    /**
     * Each instance holds its own list; onCreate adds this activity and onDestroy removes it.
     */
    protected List<BaseActivity> activityList = new ArrayList<>();
    /**
     * Created in onCreate for this activity; BaseFragment.dealError reaches it through the host
     * activity and dismisses it.
     */
    public LoadingAlertDialog loadingAlertDialog;
    /**
     * 返回按钮
     */
    protected RelativeLayout back;
    /**
     * 头部底线
     */
    protected View header_bottom_line;
    /**
     * title
     */
    protected TextView tittle;
    /**
     * 右按钮容器
     */
    protected RelativeLayout right;
    /**
     * 左按钮
     */
    protected ImageView l_iv;

    public ServiceConnection getConnection() {
        return connection;
    }

    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    private ServiceConnection connection;

    protected TextView l_tv;
    /**
     * 右图片按钮
     */
    protected ImageView r_iv;
    /**
     * 右文本按钮
     */
    protected TextView r_tv;
    /**
     * 状态栏占位
     */
    protected View status_bar;

    /**
     * Set to this in onCreate and used as the context for toasts and login intents; it is null
     * before onCreate runs.
     */
    private Activity context;
    /**
     * 头部布局
     */
    protected LinearLayout header;

    protected LinearLayout plusRight;

    /**
     * 搜索header
     */
    protected LinearLayout searchHeaderLinear;

    protected ImageView search_header_message_iv;

    protected ImageView search_header_iv;

    protected EditText searchHeaderEt;

    protected ImageView searchHeaderMessagePoint;

    protected RelativeLayout searchHeaderMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(BaseActivity.this);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Stored in the static field shared by all instances, replacing any earlier value.
        loginClass = getLoginClass();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why the header
            // initializers give status_bar the status bar's height; LIGHT_STATUS_BAR requests dark
            // status icons and needs API 23.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        activityList.remove(BaseActivity.this);
        // Stops the countdown so no further ticks reach the listener after the activity is gone.
        downTimer.cancel();
        super.onDestroy();
    }

    /**
     * Supplies the activity opened on a 403 error or a login timeout; dealError skips navigation
     * when this returns null.
     */
    public abstract Class getLoginClass();

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }

    /**
     * Must run after setContentView with a layout that contains the shared header ids; tittle and
     * layout_navigation must be present or the styling calls throw NullPointerException. When the
     * status bar height is unknown the whole header is hidden, otherwise status_bar is resized to
     * that height, which assumes its parent is a LinearLayout.
     */
    protected void initHeader() {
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
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(lp);
        }
    }

    /**
     * Same binding and sizing as initHeader(), but looks the views up inside the given view, for
     * layouts inflated apart from the content view.
     */
    protected void initHeader(View view) {
        tittle = (TextView) view.findViewById(R.id.tittle);
        back = (RelativeLayout) view.findViewById(R.id.left);
        right = (RelativeLayout) view.findViewById(R.id.right);
        r_iv = (ImageView) view.findViewById(R.id.right_iv);
        r_tv = (TextView) view.findViewById(R.id.right_tv);
        l_iv = (ImageView) view.findViewById(R.id.left_iv);
        l_tv = (TextView) view.findViewById(R.id.left_tv);
        header_bottom_line = view.findViewById(R.id.header_bottom_line);
        header = (LinearLayout) view.findViewById(R.id.layout_navigation);
        status_bar = view.findViewById(R.id.status_bar);
        header.setBackgroundResource(R.color.bg_header);
        tittle.setTextColor(Color.BLACK);
        tittle.setTextSize(18);
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(lp);
        }
    }

    /**
     * Variant for layouts with a plus_right container: it does not bind right or
     * header_bottom_line and gives the title white text instead of black.
     */
    protected void initPlusRightHeader() {
        tittle = (TextView) findViewById(R.id.tittle);
        back = (RelativeLayout) findViewById(R.id.left);
        plusRight = (LinearLayout) findViewById(R.id.plus_right);
        r_iv = (ImageView) findViewById(R.id.right_iv);
        r_tv = (TextView) findViewById(R.id.right_tv);
        l_iv = (ImageView) findViewById(R.id.left_iv);
        l_tv = (TextView) findViewById(R.id.left_tv);
        header = (LinearLayout) findViewById(R.id.layout_navigation);
        status_bar = findViewById(R.id.status_bar);
        tittle.setTextColor(Color.WHITE);
        tittle.setTextSize(18);
        header.setBackgroundResource(R.color.bg_header);
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(lp);
        }
    }

    /**
     * Binds the search header plus the shared left icon and right text, but applies no title or
     * background styling; layout_navigation and status_bar are still required for the height step.
     */
    protected void initSearchHeader() {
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
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(lp);
        }
    }

    /**
     * Looks up the platform dimension status_bar_height and converts it to pixels; returns -1 when
     * getIdentifier finds no resource and gives 0, which the header initializers treat as a signal
     * to hide the header. Each call repeats the lookup, so the initializers query it twice.
     */
    public int getStatusHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Converts the throwable with HttpErrorHandler.handle and reports it: a null result shows a
     * generic request-error toast, status 403 opens loginClass with SINGLE_TOP when one is set and
     * shows nothing otherwise, and any other status toasts the error's message. Unlike the
     * two-argument overload it leaves loadingAlertDialog open.
     */
    protected void dealError(Throwable throwable) {
        HttpErrorBean error = HttpErrorHandler.handle(throwable);
        if (error != null) {
            Log.e(context.getClass().getName(), "dealError: " + error.getStatus_code() + error.getMessage());
            if (error.getStatus_code() == 403) {
                if (loginClass != null) {
                    Log.e(TAG, "dealError: " + loginClass.getName());
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handling as dealError(Throwable), but first dismisses the given dialog, which may be
     * null.
     */
    protected void dealError(Throwable throwable, LoadingAlertDialog loadingAlertDialog) {
        if (loadingAlertDialog != null) {
            loadingAlertDialog.dismiss();
        }
        HttpErrorBean error = HttpErrorHandler.handle(throwable);
        if (error != null) {
            Log.e(context.getClass().getName(), "dealError: " + error.getStatus_code() + error.getMessage());
            if (error.getStatus_code() == 403) {
                if (loginClass != null) {
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true for any code other than 200, except when the message is the cart-emptied text,
     * which is treated as success here. For an error it toasts the message, and for the
     * login-timeout text it opens loginClass with CLEAR_TASK and NEW_TASK so the back stack is
     * replaced. message must be non-null whenever code is not 200. Example: (500, "x") toasts x
     * and returns true; (200, anything) returns false without reading message.
     */
    protected boolean isError(int code, String message) {
        boolean isError = false;
        if (code != 200 && !message.equals("购物车己经清空")) {
            if (!message.equals("购物车己经清空"))
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            if (message.equals("登录超时"))
                startActivity(new Intent(BaseActivity.this, loginClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            isError = true;
        }
        return isError;
    }


    /**
     * Receives the countdown started by startDownTime: onTick gets whole seconds remaining and
     * onFinish runs once when the 60 seconds end.
     */
    public interface TimeBtnListener {
        void onTick(long time);

        void onFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set by startDownTime before the timer starts, so the timer callbacks find it assigned.
     */
    private TimeBtnListener timeBtnListener;

    /**
     * Becomes true on the first tick and false again in onFinish.
     */
    protected boolean downTimerRunning = false;

    /**
     * 60 seconds in total with one tick per second; millisUntilFinished is divided by 1000 with
     * truncation, so a tick at 59400 ms reports 59.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {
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
     * Cancelling first restarts the countdown from 60 seconds if it was already running; the new
     * listener replaces the old one, which then receives no more callbacks.
     */
    protected void startDownTime(TimeBtnListener timeBtnListener) {
        this.timeBtnListener = timeBtnListener;
        downTimer.cancel();
        downTimer.start();
    }


}
