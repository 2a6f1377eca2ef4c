/*
 * Lists the text lines the server returns for one sid and week, and starts playback of a
 * MusicsBean list handed in by the caller. onCreate reads the "data", "sid", "week" and "vip"
 * extras, sets up the window, wires the start button and then calls getSystemReady. That request
 * stores a non-error response in systemReadyBean and only then attaches the adapter, which shows
 * each string as one row.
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

import com.alvara.library.base.BaseActivity;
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

public class SystemReadyActivity extends BaseActivity {


    private ListView activitySystemReadyList;
    private TextView activitySystemReadyStart;
    /**
     * Received from the launching Intent and passed on unchanged to MusicActivity; nothing else
     * here reads it.
     */
    private List<MusicsBean> musicsBeans;
    private String sid;
    private String week;
    private SystemReadyBean systemReadyBean;
    /**
     * The start button acts only when this is true; a missing extra defaults to false.
     */
    private boolean vip;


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
        vip = getIntent().getBooleanExtra("vip",false);
        DialogHelper.setWindows(this, 1.0, 1.0, Gravity.BOTTOM);
        assignViews();
        getSystemReady(sid, week);
    }

    private void assignViews() {
        activitySystemReadyList = (ListView) findViewById(R.id.activity_system_ready_list);
        activitySystemReadyStart = (TextView) findViewById(R.id.activity_system_ready_start);
        // A VIP tap opens MusicActivity at the first track with from set to 3. It then finishes
        // this screen, so going back does not return here. A non-VIP tap is ignored.
        activitySystemReadyStart.setOnClickListener(v -> {
            if (vip){
                startActivity(new Intent(this, MusicActivity.class)
                        .putExtra("list", (Serializable) musicsBeans)
                        .putExtra("from", 3)
                        .putExtra("position", 0));
                finish();
            }
        });
    }

    private void getSystemReady(String sid, String week) {
        long timeMillis = System.currentTimeMillis() / 1000;
        int user_id = SaveInfo.uid;
        String token64 = SaveInfo.sign;
        loadingAlertDialog.show();
        String token = StringUtils.getToken("" + user_id, token64, "" + timeMillis);
        AppObservable.bindActivity(this, ApiHttp.http.getSystemReady(StringUtils.getUrlHeader("" + user_id, token, "" + timeMillis),
                sid, week))
                .subscribe(systemReadyBean1 -> {
                    // Dismissed before the error check, so the dialog closes on both outcomes.
                    loadingAlertDialog.dismiss();
                    if (isError(systemReadyBean1.getErr_code(), systemReadyBean1.getMsg()))
                        return;
                    systemReadyBean = systemReadyBean1;
                    // Attached only after the bean is stored, because getCount reads
                    // systemReadyBean.getData() straight away.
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
            // A new row is inflated on every call, and convertView is not used. Each row shows one
            // string from the data list.
            View view = LayoutInflater.from(SystemReadyActivity.this).inflate(R.layout.item_system_ready, null);
            TextView tv = (TextView) view.findViewById(R.id.item_system_ready_tv);
            tv.setText(systemReadyBean.getData().get(position));
            return view;
        }
    };

}
