/*
 * Shows the signed-in user's schoolroom as two lists fed by one SchoolroomBean: a reading-progress
 * bar per member and a member list with counts and days. Each onResume reloads the data from
 * ApiHttp, so returning from the member manager opened by the header button shows current members.
 * A successful response is stored in schoolroomBean before both adapters are attached, because
 * every adapter method reads that field. Tapping a member row opens SchoolroomBooksActivity with
 * that member's id, title and day count.
 */
package com.alvara.yuxin.schoolroom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseFragment;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.Utils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.ListViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.SchoolroomBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.warkiz.widget.IndicatorSeekBar;

public class SchoolroomFragment extends BaseFragment {


    private ListViewForScrollView fragmentSchoolroomProgress;
    private ListViewForScrollView fragmentSchoolroomList;
    /**
     * Last successful response. It stays null until the first load succeeds, so neither adapter
     * may be attached before it is set.
     */
    private SchoolroomBean schoolroomBean;

    public SchoolroomFragment() {
        // Required empty public constructor
    }

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schoolroom, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the load that onResume starts, because its callback sets
        // adapters on these two lists.
        assignViews(view);
        initHeader(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not only once in onViewCreated, picks up members added or
        // deleted in SchoolroomManagerActivity.
        getSchoolroom();
    }

    @Override
    protected void initHeader(View v) {
        super.initHeader(v);
        // The back button is hidden, and the right header text becomes the entry to the member
        // manager.
        back.setVisibility(View.GONE);
        tittle.setText("书房");
        r_tv.setText("家庭成员");
        r_tv.setTextColor(Color.parseColor("#9f8a60"));
        right.setOnClickListener(v1 -> startActivity(new Intent(getActivity(), SchoolroomManagerActivity.class)));
    }

    private void assignViews(View v) {
        fragmentSchoolroomProgress = v.findViewById(R.id.fragment_schoolroom_progress);
        fragmentSchoolroomList = v.findViewById(R.id.fragment_schoolroom_list);
        // Each list gets its own empty view, which shows while that list has no adapter or an
        // empty data list.
        fragmentSchoolroomList.setEmptyView(Utils.getEmptyView(LayoutInflater.from(getActivity()), fragmentSchoolroomList));
        fragmentSchoolroomProgress.setEmptyView(Utils.getEmptyView(LayoutInflater.from(getActivity()), fragmentSchoolroomProgress));
    }

    private void getSchoolroom() {
        // Request time in whole seconds. The same t goes into both the token and the URL header,
        // so they carry one timestamp.
        long t = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        // The token is derived from the uid, the stored sign and t.
        String token = StringUtils.getToken(uid + "", sign, t + "");
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        // The loading dialog shown above is dismissed in the success callback and passed to
        // dealError on failure, so it is handled on both paths.
        AppObservable.bindFragment(this, ApiHttp.http.getSchoolroom(StringUtils.getUrlHeader(uid + "", token, t + "")))
                .subscribe(schoolroomBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    // When isError reports an error code, schoolroomBean and both adapters keep
                    // their previous state.
                    if (!isError(schoolroomBean.getErr_code(), schoolroomBean.getMsg())) {
                        // The field is stored before setAdapter, because setAdapter calls
                        // getCount, which reads it.
                        this.schoolroomBean = schoolroomBean;
                        fragmentSchoolroomProgress.setAdapter(progressAdapter);
                        fragmentSchoolroomList.setAdapter(memberAdapter);
                        // The position indexes schoolroomBean.getData() directly. This holds
                        // because memberAdapter maps position to that same list with no header rows.
                        fragmentSchoolroomList.setOnItemClickListener((parent, view, position, id) -> {
                            // All extras are strings. The title joins named and nick with no
                            // separator, e.g. named "X" and nick "Y" give "XY".
                            startActivity(new Intent(getActivity(), SchoolroomBooksActivity.class)
                                    .putExtra("id", schoolroomBean.getData().get(position).getId() + "")
                                    .putExtra("tittle", schoolroomBean.getData().get(position).getNamed() + schoolroomBean.getData().get(position).getNick())
                                    .putExtra("days", schoolroomBean.getData().get(position).getTimes_day() + ""));
                        });
                    }
                }, throwable -> dealError(throwable, ((BaseActivity) getActivity()).loadingAlertDialog));
    }

    /**
     * Gives one seek bar per member, scaled to that member's book_len.
     */
    BaseAdapter progressAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return schoolroomBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return schoolroomBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgressHolder holder;
            // A row's views are inflated once and cached in a ProgressHolder tag, and recycled
            // rows reuse that holder.
            if (convertView == null) {
                holder = new ProgressHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_schoolroom_progress, null);
                holder.itemSchoolroomProgressName = convertView.findViewById(R.id.item_schoolroom_progress_name);
                holder.itemSchoolroomProgress = convertView.findViewById(R.id.item_schoolroom_progress);
                convertView.setTag(holder);
            } else {
                holder = (ProgressHolder) convertView.getTag();
            }
            // The times value arrives as a String and must parse as an integer for the checks
            // below.
            String times = schoolroomBean.getData().get(position).getTimes();
            int book_len = schoolroomBean.getData().get(position).getBook_len();
            holder.itemSchoolroomProgressName.setText(schoolroomBean.getData().get(position).getNamed());
            // If times or book_len is zero, the bar gets max 0 and progress 0. Otherwise max is
            // book_len and progress is times, e.g. times "3" and book_len 10 give a bar at 3 of
            // 10.
            if (Integer.parseInt(times) == 0 || book_len == 0) {
                holder.itemSchoolroomProgress.setMax(0);
                holder.itemSchoolroomProgress.setProgress(0);
            } else {
                holder.itemSchoolroomProgress.setMax(book_len);
                holder.itemSchoolroomProgress.setProgress(Integer.parseInt(times));
            }
            // The indicator text shows the current progress value followed by the unit text.
            holder.itemSchoolroomProgress.setIndicatorTextFormat("${PROGRESS} 书次");
            return convertView;
        }
    };
    /**
     * Member list adapter. It shares the data source of progressAdapter, so both lists always have the
     * same length.
     */
    BaseAdapter memberAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return schoolroomBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return schoolroomBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MemberHolder holder;
            if (convertView == null) {
                holder = new MemberHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_schoolroom, null);
                holder.item_schoolroom_days = convertView.findViewById(R.id.item_schoolroom_days);
                holder.itemSchoolroomName = convertView.findViewById(R.id.item_schoolroom_name);
                holder.itemSchoolroomTimes = convertView.findViewById(R.id.item_schoolroom_times);
                convertView.setTag(holder);
            } else {
                holder = (MemberHolder) convertView.getTag();
            }
            // Every field is set on each bind, so a recycled row never keeps a previous member's
            // values. times gets the 次 suffix and times_day the 天 suffix.
            holder.itemSchoolroomName.setText(schoolroomBean.getData().get(position).getNamed());
            holder.itemSchoolroomTimes.setText(schoolroomBean.getData().get(position).getTimes() + "次");
            holder.item_schoolroom_days.setText(schoolroomBean.getData().get(position).getTimes_day() + "天");
            return convertView;
        }
    };

    /**
     * Caches the views of one progress row, so findViewById runs only when that row is first
     * inflated.
     */
    class ProgressHolder {
        private TextView itemSchoolroomProgressName;
        private IndicatorSeekBar itemSchoolroomProgress;
    }

    /**
     * Caches the three text views of one member row for the same reuse.
     */
    class MemberHolder {
        private TextView itemSchoolroomName;
        private TextView itemSchoolroomTimes;
        private TextView item_schoolroom_days;
    }
}
