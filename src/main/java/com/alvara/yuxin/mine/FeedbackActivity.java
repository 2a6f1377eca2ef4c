/*
 * Sends free-text feedback from the signed-in user to the server. onCreate binds the text box and
 * button, and the button passes non-empty text to feedback. feedback posts it with a token built
 * from the current time in seconds, then closes the screen once the server reports success.
 */
package com.alvara.yuxin.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

/**
 * Function: 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText activityFeedbackEt;
    private Button activityFeedbackBtn;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("意见反馈");
        back.setOnClickListener(view -> {
            finish();

        });
    }

    private void assignViews() {
        activityFeedbackEt = (EditText) findViewById(R.id.activity_feedback_et);
        activityFeedbackBtn = (Button) findViewById(R.id.activity_feedback_btn);
        activityFeedbackBtn.setOnClickListener(view -> {
            String et = activityFeedbackEt.getText().toString();
            // Empty text is dropped silently: no request is made and no message is shown.
            if(!TextUtils.isEmpty(et)){
                feedback(et);
            }
        });
    }

    /**
     * 意见反馈
     */
    private void feedback(String et) {
        loadingAlertDialog.show();
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        // Token and header share one seconds timestamp, uid and sign, as in the other screens
        // here.
        String token = StringUtils.getToken(uid+"",sign,time+"");
        AppObservable.bindActivity(this, ApiHttp.http.getFeedBack(StringUtils.getUrlHeader(uid+"",token,time+""),et))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    // On an error code the screen stays open with the text kept, so the user can
                    // send it again.
                    if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        Toast.makeText(this,"反馈成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }

        }, throwable -> dealError(throwable, loadingAlertDialog));
    }
}
