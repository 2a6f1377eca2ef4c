/*
 * Screen with two text fields for adding a family member. The header's save action checks both
 * fields, then posts them in a signed request. On a response without an error code the activity
 * returns RESULT_OK and closes; otherwise it stays open so the user can retry.
 */
package com.alvara.yuxin.schoolroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class SchoolroomAddActivity extends BaseActivity {
    private EditText activitySchoolroomAddNick;
    private EditText activitySchoolroomAddNamed;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolroom_add);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("添加成员");
        back.setOnClickListener(v -> {
            finish();
        });
        r_tv.setText("保存");
        // Checks run in order: the nickname comes first, so with both fields empty only the
        // nickname prompt shows. TextUtils.isEmpty rejects only empty text, so whitespace-only
        // input such as "  " passes.
        right.setOnClickListener(v -> {
            String nick = activitySchoolroomAddNick.getText().toString();
            String named = activitySchoolroomAddNamed.getText().toString();
            if (TextUtils.isEmpty(nick)) {
                Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(named)) {
                Toast.makeText(this, "请输入与您的关系", Toast.LENGTH_SHORT).show();
            } else {
                // The third argument is fixed to "0" for every member added from this screen.
                addFamily(nick, named, "0");
            }
        });
    }

    private void addFamily(String nick, String named, String owner) {
        // The timestamp is the current time in whole seconds, so 12345678 ms becomes 12345. It is
        // combined with the stored uid and login sign into a token that goes into the URL header.
        long timeStamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String login_sign = SaveInfo.sign;
        String sign = StringUtils.getToken("" + uid, login_sign, timeStamp + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.addFamily(StringUtils.getUrlHeader("" + uid, sign, timeStamp + ""), nick, named, owner))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    // Only a response that isError accepts sets RESULT_OK and finishes, so a
                    // caller waiting for a result sees OK only after the server accepted the
                    // member.
                    if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        setResult(RESULT_OK);
                        finish();
                    }
                },
                throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });
    }


    private void assignViews() {
        activitySchoolroomAddNick = (EditText) findViewById(R.id.activity_schoolroom_add_nick);
        activitySchoolroomAddNamed = (EditText) findViewById(R.id.activity_schoolroom_add_named);
    }
}
