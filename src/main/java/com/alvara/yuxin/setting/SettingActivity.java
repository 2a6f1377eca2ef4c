/*
 * Shows the settings screen, where tapping a row opens feedback, one of three web pages (about,
 * points rules, scholarship rules), a clear-cache prompt or a logout prompt. The cache size is
 * read into a label on every onStart. Clearing runs on a background thread, which after a
 * three-second pause posts message 0 to the handler so the toast and label update happen on the
 * main thread. Logout empties the stored login, drops the in-memory user and starts LoginActivity
 * in a cleared task.
 */
package com.alvara.yuxin.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.CacheDataManager;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.ShareUtil;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.mine.FeedbackActivity;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.util.SaveInfo;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";
    private LinearLayout activity_setting_integral;
    private LinearLayout activity_setting_credit;
    private LinearLayout activity_setting_idea;
    private LinearLayout activitySettingAbout;
    private LinearLayout activitySettingCache;
    private Button activitySettingLogout;
    private Context context;
    private TextView activity_setting_cache_tv;
    String sd_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ylxf/";
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        loadingAlertDialog=new LoadingAlertDialog(context);
        // Views are looked up and listeners set here, after setContentView, because onStart reads
        // activity_setting_cache_tv as soon as onCreate returns.
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("设置");
        back.setOnClickListener(v -> SettingActivity.this.finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Runs on each onStart, so the size is refreshed when the user returns from another
            // screen; if measuring fails, the label keeps its old text and only the stack trace is
            // printed.
            activity_setting_cache_tv.setText (CacheDataManager.getTotalCacheSize(this));
        }catch (Exception e){
            e.printStackTrace ();
        }
    }

    //    创建handler用于接收task发送来的消息
    private Handler handler = new Handler() {
        // Runs on the thread that created the handler, which is the main thread because it is a
        // field of the activity. Only what 0 is handled; clearCache sends it once the cache reads
        // as empty.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                    try {
                        activity_setting_cache_tv.setText(CacheDataManager.getTotalCacheSize(SettingActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void assignViews() {
        activity_setting_integral = (LinearLayout) findViewById(R.id.activity_setting_integral);
        activity_setting_credit = (LinearLayout) findViewById(R.id.activity_setting_credit);
        activity_setting_idea = (LinearLayout) findViewById(R.id.activity_setting_idea);
        activitySettingAbout = (LinearLayout) findViewById(R.id.activity_setting_about);
        activitySettingCache = (LinearLayout) findViewById(R.id.activity_setting_cache);
        activitySettingLogout = (Button) findViewById(R.id.activity_setting_logout);
        activity_setting_cache_tv=(TextView)findViewById(R.id.activity_setting_cache_tv);
        activity_setting_idea.setOnClickListener(onClickListener);
        activitySettingAbout.setOnClickListener(onClickListener);
        activitySettingCache.setOnClickListener(onClickListener);
        activitySettingLogout.setOnClickListener(onClickListener);
        activity_setting_integral.setOnClickListener(onClickListener);
        activity_setting_credit.setOnClickListener(onClickListener);
    }

    /**
     * A field initialised when the activity is constructed, so it already exists when assignViews
     * registers it on all six views. It dispatches by view id, and the three web rows pass
     * WebActivity a url built from SaveInfo.SERVER plus a page title.
     */
    View.OnClickListener onClickListener = (v) -> {
        switch (v.getId()) {
            case R.id.activity_setting_idea:
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                break;
            case R.id.activity_setting_cache:
                showAlert();
                break;
            case R.id.activity_setting_about:
                startActivity(new Intent(SettingActivity.this, WebActivity.class).putExtra("url", SaveInfo.SERVER + "api/other/detail?id=10").putExtra("tittle", "关于我们"));
                break;
            case R.id.activity_setting_logout:
                showAlertLogout();
                break;
            case R.id.activity_setting_integral:
                startActivity(new Intent(SettingActivity.this, WebActivity.class).putExtra("url", SaveInfo.SERVER + "api/other/points-rule").putExtra("tittle", "积分规则"));
                break;
            case R.id.activity_setting_credit:
                startActivity(new Intent(SettingActivity.this, WebActivity.class).putExtra("url", SaveInfo.SERVER + "api/other/study-credit").putExtra("tittle", "奖学金规则"));
                break;
        }
    };

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否清除缓存?");
        builder.setNegativeButton("取消", null);
        // Clearing and its wait run on a new thread so the dialog click returns at once; the
        // result comes back only through handler.
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            new Thread(new clearCache()).start();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showAlertLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否退出登录?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            // Both the preferences and the in-memory SaveInfo fields are reset, so neither a
            // restart nor the running process keeps the old login; the stored uid becomes -1 while
            // SaveInfo.uid becomes 0.
            ShareUtil.setParam(context, "sign", "");
            ShareUtil.setParam(context, "uid", -1);
            SaveInfo.sign = "";
            SaveInfo.uid = 0;
            SaveInfo.userBean=null;
            // NEW_TASK together with CLEAR_TASK removes every activity of the current task, this
            // one included, so back cannot return to a logged-in screen.
            startActivity(new Intent(SettingActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Worker that clears the cache, waits three seconds, then measures it again. It posts message
     * 0 only if the size text starts with "0"; otherwise nothing reaches the UI. Any exception,
     * including an interrupt during the sleep, ends the run with no message.
     */
    class clearCache implements Runnable {
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(SettingActivity.this);
                Thread.sleep(3000);
                if (CacheDataManager.getTotalCacheSize(SettingActivity.this).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    }


}
