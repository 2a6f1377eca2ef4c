/*
 * Shows and updates the reading check-in record for one book of one family member; both ids arrive
 * as intent extras. getRecord fetches the record with a signed request and stores it, then
 * updateUI fills the header texts, attaches the list adapter and wires the check-in button. The
 * button calls getFamilyRead. After a successful check-in it calls getRecord again, so the screen
 * is rebuilt from fresh server data rather than patched locally.
 */
package com.alvara.yuxin.schoolroom;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.SchoolroomClockInRecordBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class SchoolroomClockInActivity extends BaseActivity {
    private static final String TAG = "SchoolroomClockInActivi";
    private Activity activity;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private String family_id;
    private String book_id;
    /**
     * Latest record from the server. It is replaced on each successful getRecord and read directly
     * by the adapter, so it is null until the first response.
     */
    private SchoolroomClockInRecordBean schoolroomClockInRecordBean;
    private TextView activitySchoolroomClockinTittle;
    private TextView activitySchoolroomClockinTime;
    private TextView activitySchoolroomClockinDate;
    private TextView activitySchoolroomClockinBtn;
    private ListView activitySchoolroomClockInList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolroom_clock_in);
        activity = this;
        assignViews();
        family_id = getIntent().getStringExtra("family_id");
        book_id = getIntent().getStringExtra("book_id");
        getRecord(family_id, book_id);
        initHeader();
    }


    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("打卡详情");
        back.setOnClickListener(v -> {
            finish();
        });
    }

    private void assignViews() {
        activitySchoolroomClockinTittle = (TextView) findViewById(R.id.activity_schoolroom_clockin_tittle);
        activitySchoolroomClockinTime = (TextView) findViewById(R.id.activity_schoolroom_clockin_time);
        activitySchoolroomClockinDate = (TextView) findViewById(R.id.activity_schoolroom_clockin_date);
        activitySchoolroomClockinBtn = (TextView) findViewById(R.id.activity_schoolroom_clockin_btn);
        activitySchoolroomClockInList = (ListView) findViewById(R.id.activity_schoolroom_clock_in_list);
    }

    /**
     * Each call computes a new timestamp in seconds and a new token, so the reload that follows a
     * check-in is signed with its own time.
     */
    private void getRecord(String family_id, String bookid) {
        long timeStamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String login_sign = SaveInfo.sign;
        String sign = StringUtils.getToken("" + uid, login_sign, timeStamp + "");
        loadingAlertDialog.show();
        Log.e(TAG, "getRecord: " + family_id);
        AppObservable.bindActivity(this, ApiHttp.http.getFamilyReadRecord(StringUtils.getUrlHeader("" + uid, sign, timeStamp + ""), family_id, bookid))
                .subscribe(schoolroomClockInRecordBean -> {
                            loadingAlertDialog.dismiss();
                            // On an error code the old record and UI stay as they were; only an
                            // error-free response replaces the bean and redraws.
                            if (!isError(schoolroomClockInRecordBean.getErr_code(), schoolroomClockInRecordBean.getMsg())) {
                                this.schoolroomClockInRecordBean = schoolroomClockInRecordBean;
                                updateUI();
                            }
                        },
                        throwable -> {
                            dealError(throwable, loadingAlertDialog);
                        });
    }

    private void updateUI() {
        activitySchoolroomClockinTittle.setText(schoolroomClockInRecordBean.getData().getBook() + "  打卡");
        activitySchoolroomClockinTime.setText("阅读次数：" + schoolroomClockInRecordBean.getData().getTimes() + "次");
        activitySchoolroomClockinDate.setText("上次阅读：" + schoolroomClockInRecordBean.getData().getLast());
        // setAdapter runs again on every reload; because the adapter reads the field, attaching it
        // again makes the list show the new record's rows.
        activitySchoolroomClockInList.setAdapter(adapter);
        // The listener is set again on each reload; it uses the family_id and book_id fields,
        // which onCreate sets and nothing here changes afterwards.
        activitySchoolroomClockinBtn.setOnClickListener(v -> {
            getFamilyRead(family_id, book_id);
        });
    }

    /**
     * Rows come straight from the records list in the stored bean, so the list has no adapter
     * until updateUI has assigned that bean.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return schoolroomClockInRecordBean.getData().getRecords().size();
        }

        @Override
        public Object getItem(int position) {
            return schoolroomClockInRecordBean.getData().getRecords().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row view is inflated, with a Holder cached as its tag, only when no recycled view
            // is offered.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_schoolroom_clockin_record, null);
                holder.itemSchoolroomClockinRecordDate = (TextView) convertView.findViewById(R.id.item_schoolroom_clockin_record_date);
                holder.itemSchoolroomClockinRecordTimes = (TextView) convertView.findViewById(R.id.item_schoolroom_clockin_record_times);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.itemSchoolroomClockinRecordDate.setText(schoolroomClockInRecordBean.getData().getRecords().get(position).getRead_date());
            // The count is shown with a plus sign and the 次 unit: times 3 gives "+3次".
            holder.itemSchoolroomClockinRecordTimes.setText("+" + schoolroomClockInRecordBean.getData().getRecords().get(position).getTimes() + "次");
            return convertView;
        }
    };

    class Holder {
        private TextView itemSchoolroomClockinRecordDate;
        private TextView itemSchoolroomClockinRecordTimes;
    }

    /**
     * Records one check-in for the book. On success it shows a toast and reloads the record, so
     * the count, last date and list all come from the server.
     */
    private void getFamilyRead(String family_id, String bookid) {
        long timeStamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String login_sign = SaveInfo.sign;
        String sign = StringUtils.getToken("" + uid, login_sign, timeStamp + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getFamilyRead(StringUtils.getUrlHeader("" + uid, sign, timeStamp + ""), family_id, bookid))
                .subscribe(baseBean -> {
                            loadingAlertDialog.dismiss();
                            // The reload happens only on an error-free response; on an error code
                            // nothing is refreshed.
                            if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                                Toast.makeText(activity, "打卡成功", Toast.LENGTH_SHORT).show();
                                getRecord(family_id, bookid);
                            }
                        },
                        throwable -> {
                            dealError(throwable, loadingAlertDialog);
                        });
    }
}
