/*
 * Collects an after-sales request for one order and submits it to the server. onCreate reads
 * orderId and orderNumber from the Intent, then wires the views. Two toggles set returnType to 10
 * or 20. Three reason rows set reasonType to 1, 2 or 3, with one check mark shown at a time, and
 * an EditText takes a free-text note. The submit button sends orderId, both codes and the note
 * with a signed header; on a successful reply the screen shows a toast and closes.
 */
package com.alvara.yuxin.shop.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class ReturnActivity extends BaseActivity {

    private TextView activityReturnId;
    private TextView activityReturnReturn;
    private TextView activityReturnChange;
    private TextView activityReturnReason;
    private LinearLayout activityReturnReason1Layout;
    private ImageView activityReturnReason1;
    private LinearLayout activityReturnReason2Layout;
    private ImageView activityReturnReason2;
    private LinearLayout activityReturnReason3Layout;
    private ImageView activityReturnReason3;
    private TextView activityReturnBtn;
    private String orderId;
    private String orderNumber;
    private EditText activityReturnEt;
    /**
     * 10 (return) or 20 (exchange). Starts on return, which the layout shows selected with its
     * "退货原因" label, until the user taps exchange.
     */
    private int returnType = 10;
    /**
     * Selected reason, 1 to 3, matching the three reason rows; it starts on 1 and is sent to the
     * server as a string.
     */
    private int reasonType = 1;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_change);
        orderId = getIntent().getStringExtra("orderId");
        orderNumber = getIntent().getStringExtra("orderNumber");
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("申请售后");
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activityReturnId = (TextView) findViewById(R.id.activity_return_id);
        activityReturnReturn = (TextView) findViewById(R.id.activity_return_return);
        activityReturnChange = (TextView) findViewById(R.id.activity_return_change);
        activityReturnReason = (TextView) findViewById(R.id.activity_return_reason);
        activityReturnReason1Layout = (LinearLayout) findViewById(R.id.activity_return_reason1_layout);
        activityReturnReason1 = (ImageView) findViewById(R.id.activity_return_reason1);
        activityReturnReason2Layout = (LinearLayout) findViewById(R.id.activity_return_reason2_layout);
        activityReturnReason2 = (ImageView) findViewById(R.id.activity_return_reason2);
        activityReturnReason3Layout = (LinearLayout) findViewById(R.id.activity_return_reason3_layout);
        activityReturnReason3 = (ImageView) findViewById(R.id.activity_return_reason3);
        activityReturnEt = (EditText) findViewById(R.id.activity_return_et);
        activityReturnBtn = (TextView) findViewById(R.id.activity_return_btn);

        // orderNumber is only displayed, while orderId is what the request sends; a missing
        // orderNumber extra shows the text null after the label.
        activityReturnId.setText("订单号：" + orderNumber);

        activityReturnBtn.setOnClickListener(v -> getAppService());
        activityReturnReason1Layout.setOnClickListener(onClickListener);
        activityReturnReason2Layout.setOnClickListener(onClickListener);
        activityReturnReason3Layout.setOnClickListener(onClickListener);
        // Switching to exchange: the guard skips the restyle when exchange is already chosen. The
        // filled shape and white text mark the active toggle, and the label changes to 换货原因.
        activityReturnChange.setOnClickListener(v -> {
            if (returnType != 20) {
                returnType = 20;
                activityReturnChange.setBackgroundResource(R.drawable.shape_b4a078_14);
                activityReturnChange.setTextColor(0xffffffff);
                activityReturnReturn.setBackgroundResource(R.drawable.shape_white_b4282d_14);
                activityReturnReturn.setTextColor(Color.parseColor("#333333"));
                activityReturnReason.setText("换货原因");
            }
        });

        // Mirror of the exchange handler, restoring the styles and label that the return option
        // starts with.
        activityReturnReturn.setOnClickListener(v -> {
            if (returnType != 10) {
                returnType = 10;
                activityReturnChange.setBackgroundResource(R.drawable.shape_white_b4282d_14);
                activityReturnChange.setTextColor(Color.parseColor("#333333"));
                activityReturnReturn.setBackgroundResource(R.drawable.shape_b4a078_14);
                activityReturnReturn.setTextColor(0xffffffff);
                activityReturnReason.setText("退货原因");
            }
        });
    }

    /**
     * One listener serves all three reason rows and branches on the tapped row's id. Tapping the
     * row already selected does nothing; otherwise grayed hides every check mark before the new
     * one is shown, so only the chosen mark stays visible. For example, with reasonType 1, tapping
     * row 3 hides marks 1 to 3, sets reasonType to 3 and shows mark 3.
     */
    View.OnClickListener onClickListener=v -> {
        switch (v.getId()) {
            case R.id.activity_return_reason1_layout:
                if (reasonType != 1) {
                    grayed();
                    reasonType = 1;
                    activityReturnReason1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_return_reason2_layout:
                if (reasonType != 2) {
                    grayed();
                    reasonType = 2;
                    activityReturnReason2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_return_reason3_layout:
                if (reasonType != 3) {
                    grayed();
                    reasonType = 3;
                    activityReturnReason3.setVisibility(View.VISIBLE);
                }
                break;
        }
    };
    private void grayed() {
        activityReturnReason1.setVisibility(View.GONE);
        activityReturnReason2.setVisibility(View.GONE);
        activityReturnReason3.setVisibility(View.GONE);
    }

    private void getAppService() {

        // Seconds since the epoch; the same value goes into both the token and the header so the
        // two agree.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken("" + uid, sign, "" + time);
        // The dialog is shown before the request and is dismissed in both the success and the
        // error callback.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getAppService(StringUtils.getUrlHeader("" + uid, token, "" + time),
                orderId, "" + returnType, "" + reasonType, activityReturnEt.getText().toString()))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    // Only when isError returns false does the screen report success and finish;
                    // otherwise it stays open with the user's selections and note unchanged.
                    if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });
    }
}
