/*
 * Lets the user pick one of two payment channels for an order that already exists, fetches that
 * channel's payment parameters from the server for the `orderId` extra, and hands them to the
 * matching payment SDK. Choosing a channel only sets `payType`; the pay button then routes to
 * `aliPay()` or `wxPay()`. On the `aliPay` path, `payV2` runs `PayTask` on a worker thread and
 * posts the result map to `mHandler`, which reports success or failure on the main thread. On the
 * `wxPay` path, `weixinPay` sends a `PayReq` through `api`. A broadcast with action "finish",
 * registered in `onCreate` and unregistered in `onDestroy`, is treated as a completed payment.
 * Both success routes open `OrderSucceedActivity` with the same extras and close this screen.
 */
package com.alvara.yuxin.shop.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.AliBean;
import com.alvara.yuxin.bean.WeiXinBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.PayResult;
import com.alvara.yuxin.util.SaveInfo;

import java.util.Map;

public class OrderPayActivity extends BaseActivity {

    private static final String TAG = "OrderPayActivity";

    private LinearLayout activityOrderPayAli;
    private ImageView activityOrderPayAliIv;
    private LinearLayout activityOrderPayWeixin;
    private ImageView activityOrderPayWeixinIv;
    private Button activityOrderPayBtn;
    /**
     * Read from the launching intent; sent unchanged to both payment endpoints.
     */
    private String orderId;
    /**
     * Holds this activity, so the handler and lambdas can build toasts and intents without an
     * outer-class reference.
     */
    private Context context;

    private static final int ALI = 1;
    private static final int WEIXIN = 2;

    /**
     * 0 means nothing chosen yet; otherwise `ALI` or `WEIXIN`, set only by the two option click
     * listeners.
     */
    private int payType = 0;
    /**
     * Written by the `wxPay` response callback just before `weixinPay()` reads it.
     */
    private WeiXinBean weiXinBean;

    private IWXAPI api;
    private AliBean aliBean;
    /**
     * Display only; the amount actually charged comes from the server's payment parameters.
     */
    private String money;
    private TextView activityOrderPayMoney;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Not used here; it is passed through to `OrderSucceedActivity` on both success routes.
     */
    private boolean isListenVip = false;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // `TextUtils.equals` tolerates a null status, and any value other than the
                    // success code falls to the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, OrderSucceedActivity.class);
                        intent.putExtra("content", "支付成功");
                        intent.putExtra("isPay", true);
                        intent.putExtra("isListenVip", isListenVip);
                        startActivity(intent);
                        // Closing here means Back from the success screen does not return to this
                        // payment screen.
                        finish();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_order_pay);
        // Missing extras leave `orderId` and `money` null and `isListenVip` false.
        isListenVip = getIntent().getBooleanExtra("isListenVip", false);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        orderId = getIntent().getStringExtra("orderId");
        money = getIntent().getStringExtra("money");
        Log.e(TAG, "onCreate: " + money);
        initHeader();
        assignViews();
        IntentFilter intentFilter = new IntentFilter("finish");
        // Must stay paired with the `unregisterReceiver` in `onDestroy`, or the receiver outlives
        // the activity.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("支付方式");
        back.setOnClickListener(view -> finish());
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish")) {
                // Builds the same success intent as the handler's success branch, so both payment
                // routes end identically.
                startActivity(new Intent(OrderPayActivity.this, OrderSucceedActivity.class).putExtra("isPay", true).putExtra("content", "支付成功").putExtra("isListenVip", isListenVip));
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void assignViews() {
        activityOrderPayMoney = (TextView) findViewById(R.id.activity_order_pay_money);
        activityOrderPayAli = (LinearLayout) findViewById(R.id.activity_order_pay_ali);
        activityOrderPayAliIv = (ImageView) findViewById(R.id.activity_order_pay_ali_iv);
        activityOrderPayWeixin = (LinearLayout) findViewById(R.id.activity_order_pay_weixin);
        activityOrderPayWeixinIv = (ImageView) findViewById(R.id.activity_order_pay_weixin_iv);
        activityOrderPayBtn = (Button) findViewById(R.id.activity_order_pay_btn);
        activityOrderPayMoney.setText("￥" + money);

        activityOrderPayAli.setOnClickListener(view -> {
            // Tapping the already selected option does nothing. Otherwise `grayed()` clears both
            // icons before the tapped one is marked, so at most one shows as selected.
            if (payType != ALI) {
                grayed();
                activityOrderPayAliIv.setImageResource(R.drawable.icon_xuanzhong_kuang);
                payType = ALI;
            }
        });
        activityOrderPayWeixin.setOnClickListener(view -> {
            if (payType != WEIXIN) {
                grayed();
                activityOrderPayWeixinIv.setImageResource(R.drawable.icon_xuanzhong_kuang);
                payType = WEIXIN;
            }
        });

        // With `payType` still 0, no request is made and only a prompt is shown.
        activityOrderPayBtn.setOnClickListener(view -> {
            if (payType == WEIXIN) {
                wxPay();
            } else if (payType == ALI) {
                aliPay();
            } else {
                Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void grayed() {
        activityOrderPayAliIv.setImageResource(R.drawable.icon_wei_xuanzhong_kuang);
        activityOrderPayWeixinIv.setImageResource(R.drawable.icon_wei_xuanzhong_kuang);
    }

    private void wxPay() {
        // The token is derived from uid, the stored sign and the current time in whole seconds;
        // the same three values also build the request header.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.wxPay(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                orderId))
                .subscribe(weiXinBean -> {
                    loadingAlertDialog.dismiss();
                    // Only a response that `isError` accepts moves on to launching the SDK;
                    // `isError` presumably reports the server message itself.
                    if (!isError(weiXinBean.getErr_code(), weiXinBean.getMsg())) {
                        this.weiXinBean = weiXinBean;
                        weixinPay();
                    }
                }, throwable -> dealError(throwable));
    }

    private void aliPay() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.aliPay(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                orderId))
                .subscribe(aliBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(aliBean.getErr_code(), aliBean.getMsg())) {
                        this.aliBean = aliBean;
                        payV2(aliBean.getData());
                    }
                }, throwable -> dealError(throwable));
    }

    /**
     * Copies each server-supplied field into the request, and the timestamp is converted to a
     * string. Any exception, such as from a missing data object, is only printed, so the tap then
     * has no visible effect.
     */
    private void weixinPay() {
        try {
            PayReq payReq = new PayReq();
            payReq.appId = weiXinBean.getData().getAppid();
            payReq.partnerId = weiXinBean.getData().getPartnerid();
            payReq.prepayId = weiXinBean.getData().getPrepayid();
            payReq.packageValue = weiXinBean.getData().getPackageX();
            payReq.nonceStr = weiXinBean.getData().getNoncestr();
            payReq.timeStamp = weiXinBean.getData().getTimestamp() + "";
            payReq.sign = weiXinBean.getData().getSign();
            // The payment outcome does not come back through this call; this screen only reacts to
            // the "finish" broadcast.
            api.sendReq(payReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 支付宝支付业务
     */
    public void payV2(final String orderInfo) {

        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(OrderPayActivity.this);
            // `payV2` blocks until the payment flow ends, which is why this runs on the thread
            // started below.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            // Wrapping the result in a `Message` moves result handling back to the main thread,
            // where the toasts and activity start are made.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
