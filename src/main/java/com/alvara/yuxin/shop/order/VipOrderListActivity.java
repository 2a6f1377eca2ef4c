/*
 * Pages through the user's VIP orders using BaseList2Activity: sendRequestData builds the signed
 * request for the current page, 12 rows at a time, and getListAdapter supplies a
 * VipOrderListAdapter. The adapter's delete, receive and cancel callbacks each pass an order id to
 * showAlert. The confirm button there sends the receive or cancel request, and a success calls
 * onRefreshView to reload the list. Returning from a screen started with the DETAIL request code
 * also reloads.
 */
package com.alvara.yuxin.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseList2Activity;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.VipOrderListAdapter;
import com.alvara.yuxin.bean.VipOrderItemsBean;
import com.alvara.yuxin.bean.VipOrderListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import rx.Observable;

public class VipOrderListActivity extends BaseList2Activity<VipOrderItemsBean, VipOrderListBean> {


    private static final String TAG = "OrderListFragment";

    public static final int RECEIVE = 1;
    public static final int DELETE = 2;
    public static final int CANCEL = 3;

    /**
     * Request code checked in onActivityResult; any result under it triggers a refresh, whatever
     * the resultCode.
     */
    public static final int DETAIL = 100;

    private Activity activity;

    private LoadingAlertDialog loadingAlertDialog;

    private int type = 0;

    private String tittleStr;

    @Override
    public Class getLoginClass() {
        return null;
    }

    /**
     * activity, the loading dialog, the layout and tittleStr are all set before super.onCreate, so
     * any override the base class calls during it already finds them; getDivider, for one, needs
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        activity = this;
        loadingAlertDialog = new LoadingAlertDialog(activity);
        setContentView(R.layout.activity_order_list);

        type = getIntent().getIntExtra("type", 0);

        tittleStr = getIntent().getStringExtra("tittleStr");

        super.onCreate(savedInstanceState);

        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleStr);
        back.setOnClickListener(view -> activity.finish());
    }

    @Override
    protected ListBaseAdapter<VipOrderItemsBean> getListAdapter() {
        VipOrderListAdapter orderListAdapter = new VipOrderListAdapter();

        // Each callback receives the order id as a string and only opens a confirmation; nothing
        // is sent until the user confirms.
        orderListAdapter.setDelete(orderId -> {//点击删除
            showAlert("是否删除订单？", DELETE, orderId);
        });
        orderListAdapter.setReceive(orderId -> {//收货
            showAlert("是否确认收货？", RECEIVE, orderId);
        });
        orderListAdapter.setCancel(orderId -> {//取消订单
            showAlert("是否取消订单？", CANCEL, orderId);
        });

        return orderListAdapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return new DividerDecoration.Builder(activity)
                .setHeight(R.dimen.dp_10)
                .setColorResource(R.color.bottomLine_db).build();
    }


    @Override
    protected Observable<VipOrderListBean> sendRequestData() {

        // Seconds-based timestamp; the same value goes into getToken and the header, as in the
        // detail screen.
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");

        // page comes from the base class; the page size is fixed at "12" and sent as a string.
        return ApiHttp.http.getVipOrderList(StringUtils.getUrlHeader(uid + "", token, timestamp + ""),
               page + "", "12"
        );
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }


    /**
     * On a non-error response it shows a toast and calls onRefreshView, so the changed order is
     * reloaded from the server instead of being edited in place.
     */
    private void getReceive(String orderId) {
        loadingAlertDialog.show();
        Log.e(TAG, "getReceive: " + orderId);
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        AppObservable.bindActivity(this, ApiHttp.http.getOrderReceive(StringUtils.getUrlHeader(uid + "", token, timestamp + ""), orderId))
                .subscribe(result -> {
                            loadingAlertDialog.dismiss();
                            if (!isError(result.getErr_code(), result.getMsg())) {
                                Toast.makeText(activity, "收货成功", Toast.LENGTH_SHORT).show();
                                onRefreshView();
                            }
                        }
                        , throwable -> dealError(throwable, loadingAlertDialog));
    }

    /**
     * Mirrors getReceive against the cancel endpoint; thrown failures go to dealError along with
     * the loading dialog.
     */
    private void cancelOrder(String orderId) {

        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getOrderCancel(StringUtils.getUrlHeader(uid + "", token, timestamp + ""), orderId))
                .subscribe(result -> {
                            loadingAlertDialog.dismiss();
                            if (!isError(result.getErr_code(), result.getMsg())) {
                                Toast.makeText(activity, "取消成功", Toast.LENGTH_SHORT).show();

                                onRefreshView();
                            }
                        }
                        , throwable -> {
                            dealError(throwable, loadingAlertDialog);

                        });
    }

    /**
     * Positive button: RECEIVE calls getReceive and CANCEL calls cancelOrder; any other type,
     * DELETE included, closes the dialog without sending a request. The negative button only
     * dismisses.
     */
    private void showAlert(String message, int type, String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> {
            switch (type) {
                case RECEIVE:
                    getReceive(orderId);
                    break;
                case CANCEL:
                    cancelOrder(orderId);

                    break;
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only DETAIL triggers a reload; other request codes are left to the base class.
        if (requestCode == DETAIL) {
            onRefreshView();
        }

    }
}
