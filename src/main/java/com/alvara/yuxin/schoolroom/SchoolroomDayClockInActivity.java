/*
 * Shows how many days a member has studied a series and lets the user add a day check-in. The
 * series name, member id, starting day count and sid come from intent extras. assignViews both
 * binds the views and fills them. A tap on the check-in view sends a signed request whose response
 * replaces the day count.
 */
package com.alvara.yuxin.schoolroom;

import android.os.Bundle;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class SchoolroomDayClockInActivity extends BaseActivity {
    private String name;
    private String id;
    private String days;
    private TextView activitySchoolroomClockinTittle;
    private TextView activitySchoolroomClockinDays;
    private TextView activitySchoolroomBookDays;
    private String sid;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolroom_clock_in_day);
        // All four extras are read before assignViews because it writes name and days into the
        // views at once; string concatenation turns a missing extra into the text "null".
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        days = getIntent().getStringExtra("days");
        sid=getIntent().getStringExtra("sid");
        assignViews();
        initHeader();
    }

    private void assignViews() {
        activitySchoolroomClockinTittle = (TextView) findViewById(R.id.activity_schoolroom_clockin_tittle);
        activitySchoolroomClockinDays = (TextView) findViewById(R.id.activity_schoolroom_clockin_days);
        activitySchoolroomBookDays = (TextView) findViewById(R.id.activity_schoolroom_book_days);
        // The name is wrapped in book-title marks, so a name "ABC" shows as 《ABC》.
        activitySchoolroomClockinTittle.setText("《" + name + "》");
        activitySchoolroomClockinDays.setText("已学习" + days + "天");
        activitySchoolroomBookDays.setOnClickListener(l -> {
            clockIn();
        });
    }

    private void clockIn() {
        long timeStamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String login_sign = SaveInfo.sign;
        String sign = StringUtils.getToken("" + uid, login_sign, timeStamp + "");
        loadingAlertDialog.show();
        // The request is keyed by member id and series sid. The new count comes only from the
        // server's times_day: a starting "已学习5天" becomes "已学习6天" if times_day is 6.
        AppObservable.bindActivity(this, ApiHttp.http.getRecordDays(StringUtils.getUrlHeader("" + uid, sign, timeStamp + ""), id, sid))
                .subscribe(recordDaysBean -> {
                            loadingAlertDialog.dismiss();
                            // On an error code the earlier count stays on screen.
                            if (!isError(recordDaysBean.getErr_code(), recordDaysBean.getMsg())) {
                                activitySchoolroomClockinDays.setText("已学习" + recordDaysBean.getData().getTimes_day() + "天");
                            }
                        },
                        throwable -> {
                            dealError(throwable, loadingAlertDialog);
                        });
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("学习总天数");
        back.setOnClickListener(v -> {
            finish();
        });

    }
}
