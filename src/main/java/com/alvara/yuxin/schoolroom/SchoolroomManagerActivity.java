/*
 * Lets the user manage the schoolroom's members. On create it loads the same member list as the
 * schoolroom screen and shows each member's nick and name with a delete control. Deleting calls
 * deleteFamily and, on success, reloads the whole list from ApiHttp. The header's right button
 * starts SchoolroomAddActivity for a result under ADD, and a RESULT_OK reply for that code
 * triggers another reload. Each request shows loadingAlertDialog first and closes it on success,
 * or through dealError on failure.
 */
package com.alvara.yuxin.schoolroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.Utils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.SchoolroomBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class SchoolroomManagerActivity extends BaseActivity {


    private static final String TAG = "SchoolroomManagerActivi";
    /**
     * Request code for SchoolroomAddActivity, matched in onActivityResult.
     */
    private static final int ADD = 100;


    private ListView activitySchoolroomManagerList;
    /**
     * Same object as this, kept so the anonymous adapter can inflate rows.
     */
    private Activity activity;
    /**
     * Last successful list. It stays null until the first load, so the adapter is attached only
     * after it is assigned.
     */
    private SchoolroomBean schoolroomBean;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolroom_manager);
        activity = this;
        assignViews();
        initHeader();
        getSchoolroom();
    }


    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("管理成员");
        back.setOnClickListener(v -> finish());

        r_tv.setText("添加成员");
        r_tv.setTextColor(Color.parseColor("#9f8a60"));
        right.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, SchoolroomAddActivity.class), ADD);
        });

    }

    private void assignViews() {
        activitySchoolroomManagerList = findViewById(R.id.activity_schoolroom_manager_list);
    }

    private void getSchoolroom() {
        // Time in seconds, shared by the token and the URL header as in delete below.
        long t = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, t + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getSchoolroom(StringUtils.getUrlHeader(uid + "", token, t + "")))
                .subscribe(schoolroomBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(schoolroomBean.getErr_code(), schoolroomBean.getMsg())) {
                        // The field is stored before setAdapter, because the adapter's getCount
                        // reads it as soon as it is attached.
                        this.schoolroomBean = schoolroomBean;
                        activitySchoolroomManagerList.setAdapter(adapter);
                        // The empty view is attached only after a successful load.
                        activitySchoolroomManagerList.setEmptyView(Utils.getEmptyView(LayoutInflater.from(this), activitySchoolroomManagerList));
                    }


                }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    BaseAdapter adapter = new BaseAdapter() {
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
            Holder holder;
            // A row is inflated only when there is no recycled view, and its two views are cached
            // in a Holder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_schoolroom_manager, null);
                holder = new Holder();
                holder.itemSchoolroomManagerName = convertView.findViewById(R.id.item_schoolroom_manager_name);
                holder.itemSchoolroomManagerDelete = convertView.findViewById(R.id.item_schoolroom_manager_delete);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The listener is reset on every bind because rows are recycled. Each listener
            // captures the id for this position, so a reused row deletes the member it now shows.
            holder.itemSchoolroomManagerDelete.setOnClickListener(v -> delete(schoolroomBean.getData().get(position).getId() + ""));
            // The text is the nick, four spaces, then named in parentheses, e.g. nick "A" and
            // named "B" give "A    (B)".
            holder.itemSchoolroomManagerName.setText(schoolroomBean.getData().get(position).getNick() + "    (" + schoolroomBean.getData().get(position).getNamed() + ")");

            return convertView;
        }
    };

    private void delete(String id) {
        long t = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, t + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.deleteFamily(StringUtils.getUrlHeader(uid + "", token, t + ""), id))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        // After a successful delete the list is fetched again rather than edited
                        // locally, so the rows come from a fresh response.
                        getSchoolroom();
                    }
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to ADD reloads. Cancelled results and other request codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD:
                    getSchoolroom();
                    break;
            }
        }
    }

    /**
     * Caches the name and delete views of one manager row.
     */
    class Holder {
        private TextView itemSchoolroomManagerName;
        private TextView itemSchoolroomManagerDelete;
    }
}
