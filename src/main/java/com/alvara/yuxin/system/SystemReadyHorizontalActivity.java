/*
 * Landscape ready screen that SystemPlanActivity opens. It lists the text lines returned for one
 * sid and week and starts playback of the MusicsBean list it received. onCreate reads the "data",
 * "sid", "week" and "vip" extras, wires the start button and calls getSystemReady. getSystemReady
 * stores a non-error response and then attaches the adapter. A VIP tap on start first sends the
 * getReadBegin request for the same sid and week. Only when that request emits does the screen
 * open MusicActivity and close itself.
 */
package com.alvara.yuxin.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.base.BaseLandscapeActivity;
import com.alvara.library.utils.DialogHelper;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.SystemReadyBean;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.music.MusicsBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.Serializable;
import java.util.List;

public class SystemReadyHorizontalActivity extends BaseLandscapeActivity {


    private ListView activitySystemReadyList;
    private TextView activitySystemReadyStart;
    private List<MusicsBean> musicsBeans;
    /**
     * May be an empty string when the chosen plan had no sections. It is sent unchanged in both
     * requests.
     */
    private String sid;
    private String week;
    private SystemReadyBean systemReadyBean;
    /**
     * The false initialiser is overwritten in onCreate, and the extra's default is also false.
     * Only a caller that passes true enables the start button.
     */
    private boolean vip = false;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_ready);
        musicsBeans = (List<MusicsBean>) getIntent().getSerializableExtra("data");
        sid = getIntent().getStringExtra("sid");
        week = getIntent().getStringExtra("week");
        vip = getIntent().getBooleanExtra("vip", false);
        DialogHelper.setWindows(this, 1.0, 1.0, Gravity.BOTTOM);
        assignViews();
        getSystemReady(sid, week);
    }

    private void assignViews() {
        activitySystemReadyList = (ListView) findViewById(R.id.activity_system_ready_list);
        activitySystemReadyStart = (TextView) findViewById(R.id.activity_system_ready_start);
        activitySystemReadyStart.setOnClickListener(v -> {
            // Non-VIP taps do nothing; VIP taps go through readBegin rather than opening the
            // player directly.
            if (vip){
                readBegin(sid,week);
            }
        });
    }

    private void readBegin(String sid, String week) {
        // Seconds, shared by the token and the header, e.g. 9876543 ms gives 9876.
        long timeMillis = System.currentTimeMillis() / 1000;
        int user_id = SaveInfo.uid;
        String token64 = SaveInfo.sign;
        String token = StringUtils.getToken("" + user_id, token64, "" + timeMillis);
        loadingAlertDialog.show();
        // Any emitted response opens the player, and its fields are not inspected, unlike
        // getSystemReady, which runs isError first. A failed request leaves the user on this
        // screen and hands the dialog to dealError.
        AppObservable.bindActivity(this, ApiHttp.http.getReadBegin(StringUtils.getUrlHeader("" + user_id, token, "" + timeMillis), sid, week)).subscribe(
                baseBean -> {
                    loadingAlertDialog.dismiss();
                    startActivity(new Intent(SystemReadyHorizontalActivity.this, MusicActivity.class)
                            .putExtra("list", (Serializable) musicsBeans)
                            .putExtra("from", 3)
                            .putExtra("position", 0));
                    // Finishing here takes this screen off the back stack, so leaving the player
                    // returns to the screen that opened this one.
                    finish();
                }, throwable -> dealError(throwable, loadingAlertDialog)
        );
    }

    /**
     * The loading dialog is shown before the token is built. Both result paths close it, the
     * success path before its error check.
     */
    private void getSystemReady(String sid, String week) {
        long timeMillis = System.currentTimeMillis() / 1000;
        int user_id = SaveInfo.uid;
        String token64 = SaveInfo.sign;
        loadingAlertDialog.show();
        String token = StringUtils.getToken("" + user_id, token64, "" + timeMillis);
        AppObservable.bindActivity(this, ApiHttp.http.getSystemReady(StringUtils.getUrlHeader("" + user_id, token, "" + timeMillis),
                sid, week))
                .subscribe(systemReadyBean1 -> {
                    loadingAlertDialog.dismiss();
                    if (isError(systemReadyBean1.getErr_code(), systemReadyBean1.getMsg()))
                        return;
                    systemReadyBean = systemReadyBean1;
                    // Attached only after the bean is stored, since getCount reads systemReadyBean
                    // at once.
                    activitySystemReadyList.setAdapter(adapter);
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return systemReadyBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return systemReadyBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row for each position without using convertView. The row text is
            // the string at that position.
            View view = LayoutInflater.from(SystemReadyHorizontalActivity.this).inflate(R.layout.item_system_ready, null);
            TextView tv = (TextView) view.findViewById(R.id.item_system_ready_tv);
            tv.setText(systemReadyBean.getData().get(position));
            return view;
        }
    };

}
