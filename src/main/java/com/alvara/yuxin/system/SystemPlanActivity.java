/*
 * Shows the weekly plan for one sid in landscape and hands the chosen week's audios on to
 * SystemReadyHorizontalActivity. onCreate reads the "sid" and "vip" extras. getSystemPlan then
 * requests the plan with a header built from the stored uid, the sign and a seconds timestamp. A
 * non-error response goes into systemPlanBean, and updateUI then attaches the adapter and click
 * listener. The adapter draws each plan as a title plus up to three section labels, and for a VIP
 * user it highlights the week matching the first nextRead entry. A tap turns that week's audios
 * into MusicsBean objects and passes them on with the VIP flag, a section sid and the week.
 */
package com.alvara.yuxin.system;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.base.BaseLandscapeActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.SystemPlanBean;
import com.alvara.yuxin.music.MusicsBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemPlanActivity extends BaseLandscapeActivity {

    private String sid;
    /**
     * Set only from a non-error response. The adapter and the click listener both read it, so
     * updateUI attaches them only after it is stored.
     */
    private SystemPlanBean systemPlanBean;
    private ListView activity_plan_list;
    private Activity activity;
    /**
     * Decides whether the next-read week is highlighted in the adapter. It is also passed on to
     * the next screen, where it gates the start button.
     */
    private boolean vip;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_list);
        activity = this;
        sid = getIntent().getStringExtra("sid");
        vip = getIntent().getBooleanExtra("vip",false);
        initHeader();
        activity_plan_list = (ListView) findViewById(R.id.activity_plan_list);
        getSystemPlan();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("学习套系详情");
        back.setOnClickListener(v -> finish());
    }

    private void getSystemPlan() {
        // Seconds, not milliseconds, e.g. 1234567 ms becomes 1234. The same value goes into both
        // the token and the header, so the two carry one timestamp.
        long timeMillis = System.currentTimeMillis() / 1000;
        int user_id = SaveInfo.uid;
        String token64 = SaveInfo.sign;
        // StringUtils.getToken derives the token from the uid, the stored sign and the timestamp,
        // all as strings. getUrlHeader then combines it with the same uid and timestamp for the
        // request.
        String token = StringUtils.getToken("" + user_id, token64, "" + timeMillis);
        AppObservable.bindActivity(this, ApiHttp.http.getSystemPlan(StringUtils.getUrlHeader("" + user_id, token, "" + timeMillis), sid)).subscribe(
                systemPlanBean1 -> {
                    if (isError(systemPlanBean1.getErr_code(), systemPlanBean1.getMsg()))
                        return;
                    systemPlanBean = systemPlanBean1;
                    // updateUI runs only after the bean is stored, so the adapter's first getCount
                    // finds the plan list.
                    updateUI();
                }, throwable -> {
                    dealError(throwable);
                }
        );
    }


    private void updateUI() {
        activity_plan_list.setAdapter(adapter);
        activity_plan_list.setOnItemClickListener((parent, view, position, id) -> {
            List<MusicsBean> musicsBeans = new ArrayList<>();
            // Each audio of the tapped plan becomes one MusicsBean, kept in the plan's order. Each
            // bean carries the plan's title next to the audio's own title.
            for (SystemPlanBean.DataBean.PlanBean.AudiosBean audioBean : systemPlanBean.getData().getPlan().get(position).getAudios()) {
                // Long.parseLong(sid) throws NumberFormatException unless the sid extra is a whole
                // number, so the caller must pass a numeric sid. The audio URL is WEB_SERVER plus
                // the adjunct path with its first slash removed, e.g. /a/b.mp3 becomes a/b.mp3.
                // The description joins des, des2 and des3 with commas, e.g. x, y and z give
                // "x,y,z".
                MusicsBean bean = new MusicsBean(2, audioBean.getAudioid(),
                        audioBean.getTitle(), systemPlanBean.getData().getPlan().get(position).getTitle(),
                        Long.parseLong(sid),
                        SaveInfo.WEB_SERVER + audioBean.getAdjunct().replaceFirst("/", ""),
                        "", "", "", "", audioBean.getDes() + "," + audioBean.getDes2() + "," + audioBean.getDes3(), 3,
                        audioBean.getWeek()+"",audioBean.getSection()+"");
                musicsBeans.add(bean);
            }
            // A plan with no audios stops here with a toast instead of opening the next screen
            // with an empty list.
            if (musicsBeans.size() == 0){
                Toast.makeText(this,"暂无可听音频",Toast.LENGTH_SHORT).show();
                return;
            }
            // The "sid" extra is the sid of the plan's first section, or an empty string when the
            // section list is null or empty. The week goes as text, e.g. 3 becomes "3".
            startActivity(new Intent(this, SystemReadyHorizontalActivity.class)
                    .putExtra("vip",vip)
                    .putExtra("data", (Serializable) musicsBeans)
                    .putExtra("sid", systemPlanBean.getData().getPlan().get(position).getSection()!=null&&systemPlanBean.getData().getPlan().get(position).getSection().size()!=0? systemPlanBean.getData().getPlan().get(position).getSection().get(0).getSid()+"":"")
                    .putExtra("week", systemPlanBean.getData().getPlan().get(position).getWeek() + ""));
        });
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return systemPlanBean.getData().getPlan().size();
        }

        @Override
        public Object getItem(int position) {
            return systemPlanBean.getData().getPlan().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_plan_list, null);
                holder.itemPlanListWeek = (TextView) convertView.findViewById(R.id.item_plan_list_week);
                holder.itemPlanList = (RelativeLayout) convertView.findViewById(R.id.item_plan_list);
                holder.itemPlanListWeekIv = (ImageView) convertView.findViewById(R.id.item_plan_list_week_iv);
                holder.listClass[0] = (TextView) convertView.findViewById(R.id.item_plan_list_class1);
                holder.listClass[1] = (TextView) convertView.findViewById(R.id.item_plan_list_class2);
                holder.listClass[2] = (TextView) convertView.findViewById(R.id.item_plan_list_class3);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SystemPlanBean.DataBean.PlanBean planBean = systemPlanBean.getData().getPlan().get(position);
            holder.itemPlanListWeek.setText(planBean.getTitle());
            // All three slots are hidden first, and then only as many as the plan has sections are
            // shown again. Without this, a recycled row would keep labels from a plan with more
            // sections. The row has three slots, so a plan is expected to have at most three
            // sections.
            gray(holder.listClass);
            for (int i = 0; i < planBean.getSection().size(); i++) {
                holder.listClass[i].setVisibility(View.VISIBLE);
                holder.listClass[i].setText(planBean.getSection().get(i).getInfo());
            }
            // For VIP users the week to be read next is highlighted
            if (systemPlanBean.getData().getNextRead().size()!=0&&planBean.getWeek() == systemPlanBean.getData().getNextRead().get(0).getWeek()) {
                // A non-VIP user gets the same white row and black text as any other week, so the
                // highlight appears only with VIP.
                if (vip){
                    holder.itemPlanList.setBackgroundColor(Color.parseColor("#b4282d"));
                    for (int i = 0; i < planBean.getSection().size(); i++) {
                        holder.listClass[i].setTextColor(Color.WHITE);
                    }
                }else {

                    for (int i = 0; i < planBean.getSection().size(); i++) {
                        holder.listClass[i].setTextColor(Color.BLACK);
                    }
                    holder.itemPlanList.setBackgroundColor(Color.WHITE);
                }
            }else {
                // Colors are reset in every branch because rows are recycled. Without this, a row
                // that once held the highlighted week would keep the red background and white
                // text.
                for (int i = 0; i < planBean.getSection().size(); i++) {
                    holder.listClass[i].setTextColor(Color.BLACK);
                }
                holder.itemPlanList.setBackgroundColor(Color.WHITE);
            }
            // The week icon is hidden for every row.
            holder.itemPlanListWeekIv.setVisibility(View.GONE);
            return convertView;
        }

        // INVISIBLE keeps each slot's space, so every row keeps the same layout whatever its
        // section count.
        private void gray(TextView[] listClass) {
            for (TextView view : listClass) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    };

    class Holder {
        private TextView itemPlanListWeek;
        private TextView itemPlanListClass1;
        private TextView itemPlanListClass2;
        private TextView itemPlanListClass3;
        private ImageView itemPlanListWeekIv;
        private RelativeLayout itemPlanList;
        /**
         * The array is built while the three named fields are still null, so it starts as three
         * nulls. getView stores the found views in its slots directly, and the named fields stay
         * null.
         */
        private TextView[] listClass = new TextView[]{
                itemPlanListClass1, itemPlanListClass2, itemPlanListClass3
        };
    }
}
