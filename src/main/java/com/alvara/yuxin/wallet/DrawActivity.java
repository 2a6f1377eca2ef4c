/*
 * Lets the user ask to withdraw money up to an allowed amount passed in by the launching screen.
 * That amount arrives as the "allow" extra, is shown on screen, and caps the amount typed in. On a
 * button tap the amount and account are validated and sent through ApiHttp with a time-signed
 * header. A successful reply shows a confirmation dialog whose button returns to HomeActivity.
 */
package com.alvara.yuxin.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class DrawActivity extends BaseActivity {


    private EditText activityDrawAccount;
    private EditText activityDrawMoney;
    private TextView activityDrawAllow;
    private TextView activityDrawBtn;
    /**
     * Kept as the text received in the intent and parsed again on each submit for the limit check.
     */
    private String allow;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);

        // Must be read before assignViews, which both displays it and captures it in the click
        // handler.
        allow = getIntent().getStringExtra("allow");
        initHeader();
        assignViews();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("提现账户");
        back.setOnClickListener(view-> finish());
    }

    private void assignViews() {

        activityDrawAccount =  findViewById(R.id.activity_draw_account);
        activityDrawMoney =  findViewById(R.id.activity_draw_money);
        activityDrawAllow =  findViewById(R.id.activity_draw_allow);
        activityDrawBtn =  findViewById(R.id.activity_draw_btn);

        activityDrawAllow.setText("可兑换金额  "+allow+"元");

        activityDrawBtn.setOnClickListener(view->{
            // Amount is checked before account, so a tap with both fields empty shows only the
            // amount prompt.
            if (TextUtils.isEmpty(activityDrawMoney.getText().toString())){
                Toast.makeText(this, "请填写提现金额", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(activityDrawAccount.getText().toString())){
                Toast.makeText(this, "请填写支付宝账号", Toast.LENGTH_SHORT).show();
            }else {
                double money = Double.parseDouble(activityDrawMoney.getText().toString());
                String account = activityDrawAccount.getText().toString();
                // The comparison is strictly greater, so with allow "30.5" an entry of 30.5 is
                // sent but 31 is refused with a toast.
                if (money > Double.parseDouble(allow)){
                    Toast.makeText(this, "提现金额大于可兑换金额，无法兑换", Toast.LENGTH_SHORT).show();
                }else {
                    // The double is turned back into text, so an entry of "50" is sent as "50.0".
                    getDraw(money+"",account);
                }

            }
        });
    }

    private void getDraw(String money,String account) {
        // One seconds timestamp feeds both the token and the header, so the two agree.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");

        // Shown before the call; the success path dismisses it and the error path passes it to
        // dealError.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getDraw(StringUtils.getUrlHeader(uid + "", token, time + ""),money,account))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    // The dialog appears only when isError reports no error for the returned code
                    // and message.
                    if (!isError(baseBean.getErr_code(), baseBean.getMsg()))
                        showAlert();
                }, throwable -> dealError(throwable, loadingAlertDialog));


    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("我们已经收到了您的提现申请请耐心等待！");
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it, this
        // one included, are removed.
        builder.setPositiveButton("我知道了",(dialogInterface, i) -> startActivity(new Intent(this,HomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        builder.create().show();
    }


}
