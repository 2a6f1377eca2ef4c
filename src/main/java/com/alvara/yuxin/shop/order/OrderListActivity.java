/*
 * Shows a paged list of orders filtered by the "type" extra, with the screen title taken from the
 * "tittleStr" extra. The base list activity drives loading through sendRequestData,
 * getListAdapter, getDivider and initLayoutManager. The adapter's delete, receive and cancel
 * callbacks open a confirmation dialog. A confirmed receipt or cancellation calls the server and
 * then onRefreshView to reload the list, and returning under request code DETAIL reloads it too.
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
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.OrderListAdapter;
import com.alvara.yuxin.bean.OrderItemBean;
import com.alvara.yuxin.bean.OrderListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import rx.Observable;

public class OrderListActivity extends BaseList2Activity<OrderItemBean, OrderListBean> {
    private static final String TAG = "OrderListFragment";
    public static final int RECEIVE = 1;
    public static final int DELETE = 2;
    public static final int CANCEL = 3;
    /**
     * Request code checked in onActivityResult; any result returned under it triggers a refresh,
     * whatever the resultCode.
     */
    public static final int DETAIL = 100;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    private LoadingAlertDialog loadingAlertDialog;
    private Activity activity;
    /**
     * Order filter read from the intent, 0 when missing, and sent as a string with every page
     * request.
     */
    private int type = 0;
    private String tittleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity reference, the loading dialog, the layout and the intent values are all set
        // before super.onCreate, so they are in place for anything the base onCreate calls, such
        // as getDivider, which uses activity.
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

    /**
     * Each callback receives an order id from the adapter and opens showAlert with the matching
     * code.
     */
    @Override
    protected ListBaseAdapter<OrderItemBean> getListAdapter() {
        OrderListAdapter orderListAdapter = new OrderListAdapter();
        orderListAdapter.setDelete(orderId -> showAlert("是否删除订单？", DELETE, orderId));
        orderListAdapter.setReceive(orderId -> showAlert("是否确认收货？", RECEIVE, orderId));
        orderListAdapter.setCancel(orderId -> showAlert("是否取消订单？", CANCEL, orderId));
        return orderListAdapter;
    }
    @Override
    protected DividerDecoration getDivider() {
        return new DividerDecoration.Builder(activity)
                .setHeight(R.dimen.dp_10)
                .setColorResource(R.color.bottomLine_db)
                .build();
    }

    /**
     * Builds the signed header from uid, the stored sign and the time in seconds, then requests
     * page number page with 12 orders per page; page comes from the base class.
     */
    @Override
    protected Observable<OrderListBean> sendRequestData() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String devicetoken = StringUtils.getToken("" + uid, sign, "" + time);

        return ApiHttp.http.getOrderList(StringUtils.getUrlHeader("" + uid, devicetoken, "" + time), "" + type, "" + page, "12");
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Confirms receipt; on success it shows a toast and calls onRefreshView, so the list reloads
     * with the updated order.
     */
    private void getReceive(String id) {
        loadingAlertDialog.show();
        Log.e(TAG, "getReceive: " + id);
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String devicetoken = StringUtils.getToken("" + uid, sign, "" + time);

        AppObservable.bindActivity(this, ApiHttp.http.getOrderReceive(StringUtils.getUrlHeader("" + uid, devicetoken, "" + time), id))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(successBean.getErr_code(), successBean.getMsg())) {
                        Toast.makeText(activity, "收货成功", Toast.LENGTH_SHORT).show();
                        onRefreshView();
                    }
                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });

    }


    /**
     * Same flow as getReceive, but against the cancel endpoint.
     */
    private void cancelOrder(String id) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String devicetoken = StringUtils.getToken("" + uid, sign, "" + time);

        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getOrderCancel(StringUtils.getUrlHeader("" + uid, devicetoken, "" + time), id))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(successBean.getErr_code(), successBean.getMsg())) {
                        Toast.makeText(activity, "取消成功", Toast.LENGTH_SHORT).show();
                        onRefreshView();
                    }
                }, throwable -> {

                    dealError(throwable, loadingAlertDialog);
                });

    }


    /**
     * The negative button only closes the dialog. The type parameter shadows the field, so the
     * switch uses the code passed in, sending RECEIVE to getReceive and CANCEL to cancelOrder.
     */
    private void showAlert(String content, int type, String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", ((dialogInterface, i) -> {
            switch (type) {
                case RECEIVE:
                    getReceive(orderId);

                    break;
                case CANCEL:
                    cancelOrder(orderId);
                    break;
            }
        }));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DETAIL) {
            onRefreshView();
        }
    }
}
