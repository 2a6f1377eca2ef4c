/*
 * Login screen that either goes straight to HomeActivity with a saved session or shows the phone
 * and code form. A saved session lives in two SharedPreferences keys, uid and sign. login writes
 * them after a successful response, and onCreate reads them back into SaveInfo. Both network calls
 * show the shared loading dialog, run through AppObservable bound to this activity, and pass
 * failures to dealError.
 */
package com.alvara.yuxin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.ShareUtil;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

/**
 * 登录：手机号 + 验证码（可填邀请码）。已保存登录信息时直接进入首页。
 */
public class LoginActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etCode;
    private EditText etInvite;
    private Button btnCode;
    private Button btnLogin;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 退出登录时 uid 存为 -1、sign 存为 ""。内存中已有登录信息说明是被 403/登录超时 送回来的，
        // 保存的信息已失效，不再恢复
        int uid = (int) ShareUtil.getParam(this, "uid", 0);
        String sign = (String) ShareUtil.getParam(this, "sign", "");
        // Example: SaveInfo.uid is 0, the saved uid is 57 and sign is non-empty, so the session is
        // restored and forwarded; a saved uid of -1 fails uid > 0, and the form is shown.
        if (SaveInfo.uid == 0 && uid > 0 && !TextUtils.isEmpty(sign)) {
            SaveInfo.uid = uid;
            SaveInfo.sign = sign;
            toHome();
            // Returning before setContentView leaves the view fields null; the listeners that use
            // them are never attached for this instance.
            return;
        }
        setContentView(R.layout.activity_login);
        assignViews();
    }

    private void assignViews() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etInvite = (EditText) findViewById(R.id.et_invite);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnCode.setOnClickListener(view -> {
            String mobile = etPhone.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            getCode(mobile);
        });
        btnLogin.setOnClickListener(view -> {
            String mobile = etPhone.getText().toString();
            String code = etCode.getText().toString();
            // Empty fields are stopped with a toast before any request is sent; the invite code
            // may be empty.
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            login(mobile, code, etInvite.getText().toString());
        });
    }

    /**
     * 获取验证码，成功后按钮倒计时60秒
     */
    private void getCode(String mobile) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getCode(mobile)).subscribe(baseBean -> {
            loadingAlertDialog.dismiss();
            // The server message is shown on success and on failure alike; only err_code 200
            // starts the countdown.
            Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            if (baseBean.getErr_code() == 200) {
                // The button stays disabled until onFinish, so a second code cannot be requested
                // while the countdown runs.
                btnCode.setEnabled(false);
                startDownTime(new TimeBtnListener() {
                    @Override
                    public void onTick(long time) {
                        btnCode.setText(time + "秒");
                    }

                    @Override
                    public void onFinish() {
                        btnCode.setEnabled(true);
                        btnCode.setText("获取验证码");
                    }
                });
            }
        }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    private void login(String mobile, String code, String invite) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getLogin(mobile, code, "", invite)).subscribe(loginBean -> {
            loadingAlertDialog.dismiss();
            if (loginBean.getErr_code() != 200) {
                Toast.makeText(this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // getData is read only after err_code 200 has been checked.
            SaveInfo.uid = loginBean.getData().getUid();
            SaveInfo.sign = loginBean.getData().getSign();
            // Saved under the same keys and types that onCreate reads, so a later start skips the
            // form.
            ShareUtil.setParam(this, "uid", SaveInfo.uid);
            ShareUtil.setParam(this, "sign", SaveInfo.sign);
            toHome();
        }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    private void toHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes this screen, so Back from the home screen does not return to it.
        finish();
    }
}
