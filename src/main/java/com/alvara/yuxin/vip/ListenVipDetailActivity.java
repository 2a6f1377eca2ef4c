/*
 * Lists the listen-membership plans and starts a purchase for the plan whose pay button is tapped.
 * onCreate reads the plan list, a vip id and a preview list from the launching Intent. If the plan
 * list is empty, it loads the plans from the server in getListenVip. When a pay button is tapped,
 * the shared user record is checked for a nickname. With one, getVipOrder creates an order, copies
 * its price into the first preview bean and opens ListenVipPreviewActivity; without one, showAlert
 * offers to open ChangeInfoActivity. Both requests show the loading dialog, dismiss it on success
 * and pass failures to dealError.
 */
package com.alvara.yuxin.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.ListenVipDataBean;
import com.alvara.yuxin.bean.VipPreviewBean;
import com.alvara.yuxin.mine.ChangeInfoActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListenVipDetailActivity extends BaseActivity {

    private static final String TAG = "ListenVipDetailActivity";
    private Activity activity;

    /**
     * MyAdapter reads this field on every call, so the list is refreshed by replacing the field
     * and then setting a new adapter, as getListenVip does.
     */
    private List<ListenVipDataBean> listenVipBeans = new ArrayList<>();
    private List<VipPreviewBean> vipPreviewBeans = new ArrayList<>();

    private ListView activity_listenvip_detail_list;
    private String vipId;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listenvip_detail);

        activity = ListenVipDetailActivity.this;
        initHeader();
        activity_listenvip_detail_list = (ListView) findViewById(R.id.activity_listenvip_detail_list);
        // The extras "list", "vip" and "pre" come from the launching Intent; "pre" is later handed
        // on to the preview screen.
        listenVipBeans = (List<ListenVipDataBean>) getIntent().getSerializableExtra("list");
        vipId = getIntent().getStringExtra("vip");
        vipPreviewBeans = (List<VipPreviewBean>) getIntent().getSerializableExtra("pre");


        // An empty plan list means the caller had no plans yet, so they are fetched; otherwise the
        // plans that were passed in are shown at once.
        if (listenVipBeans.size() == 0) {
            getListenVip();
        } else {
            activity_listenvip_detail_list.setAdapter(new MyAdapter());
        }


    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("成为会员");
        back.setOnClickListener(view -> finish());
    }

    private void getListenVip() {
        loadingAlertDialog.show();

        AppObservable.bindActivity(this, ApiHttp.http.getListenVip())
                .subscribe(listenVipBean -> {
                    loadingAlertDialog.dismiss();
                    // Only when isError passes for the response's code and message is the list
                    // replaced and shown; otherwise the list stays empty.
                    if (!isError(listenVipBean.getErr_code(), listenVipBean.getMsg())) {
                        listenVipBeans = listenVipBean.getData();

                        activity_listenvip_detail_list.setAdapter(new MyAdapter());

                    }
                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });
    }

    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return listenVipBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return listenVipBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A recycled row reuses the Holder stored in its tag, so the view lookups run once per
            // inflated row.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_listenvip_detail, null);
                holder.activityVipDetailTittle = view.findViewById(R.id.activity_vip_detail_tittle);
                holder.activityVipDetailPrice = view.findViewById(R.id.activity_vip_detail_price);
                holder.activityVipDetailPrivilege = view.findViewById(R.id.activity_vip_detail_privilege);
                holder.activityVipDetailPay = view.findViewById(R.id.activity_vip_detail_pay);
                holder.activityVipDetailEquity = view.findViewById(R.id.activity_vip_detail_equity);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.activityVipDetailEquity.setText(listenVipBeans.get(i).getDes());

            // The label is price, slash, then period. For example, price 98, max 12 and type
            // "month" give "￥98/12月", while an unknown type gives "￥98/".
            holder.activityVipDetailPrice.setText("￥" + listenVipBeans.get(i).getPrice() + "/" + getYear(listenVipBeans.get(i).getMax(), listenVipBeans.get(i).getType()));

            // The listener is set again on every bind, so a recycled row always acts on the plan
            // at its current position i.
            holder.activityVipDetailPay.setOnClickListener(v -> {
                // Ordering needs a logged-in user record with a non-empty nickname.
                if (SaveInfo.userBean != null && !TextUtils.isEmpty(SaveInfo.userBean.getNick()))
                    getVipOrder(vipId, listenVipBeans.get(i).getId() + "", listenVipBeans.get(i));
                else
                    showAlert();

            });

            holder.activityVipDetailTittle.setText(listenVipBeans.get(i).getTitle());
            return view;
        }
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("升级会员之前，请您完善个人资料?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("去完善", (dialogInterface, i) -> {
            startActivity(new Intent(ListenVipDetailActivity.this, ChangeInfoActivity.class));
        });
        builder.create().show();
    }

    /**
     * Only "month" and "year" get a unit suffix; any other type returns an empty string.
     */
    private String getYear(int max, String type) {

        if (type.equals("month"))
            return max + "月";
        if (type.equals("year"))
            return max + "年";
        return "";
    }

    class Holder {

        private TextView activityVipDetailTittle;
        private TextView activityVipDetailPrice;
        private TextView activityVipDetailEquity;
        private TextView activityVipDetailPrivilege;
        private TextView activityVipDetailPay;

    }

    /**
     * The request is signed with a token built from uid, the stored sign and the current time in
     * seconds. The same three values go into the URL header, so they must stay consistent within
     * one call.
     */
    private void getVipOrder(String vipid, String listenVip, ListenVipDataBean data) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, "" + time);
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getListenVipBuy(StringUtils.getUrlHeader(uid + "", token, "" + time), vipid, listenVip))
                .subscribe(vipOrderBean -> {
                    loadingAlertDialog.dismiss();

                    if (!isError(vipOrderBean.getErr_code(), vipOrderBean.getMsg())) {

                        Log.e(TAG, "getVipOrder: " + vipOrderBean.getData().getPrice());

                        // The first preview bean must exist. Its price is overwritten with the
                        // server's order price because the preview screen takes its displayed
                        // price from this bean.
                        vipPreviewBeans.get(0).setPrice(vipOrderBean.getData().getPrice());

                        // The extra keys "data", "orderData" and "listenvip" must match the keys
                        // that ListenVipPreviewActivity reads in onCreate.
                        startActivity(new Intent(ListenVipDetailActivity.this, ListenVipPreviewActivity.class).putExtra("data", (Serializable) vipPreviewBeans)
                                .putExtra("orderData", (Serializable) vipOrderBean)
                                .putExtra("listenvip",listenVip));
                    }


                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });
    }


}
