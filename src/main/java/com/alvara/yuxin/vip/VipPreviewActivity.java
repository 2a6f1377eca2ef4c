/*
 * Confirms a membership purchase before payment. It receives the plan entries in the "data" extra,
 * lists each one with quantity 1 and the plan price, and loads the user's default shipping
 * address. Address choice in AddressListActivity and invoice choice in BillActivity return through
 * onActivityResult under the ADDRESS and BILL request codes. The confirm button requires an
 * address, then requests an order for the plan id taken from the first entry and opens
 * OrderPayActivity with the returned price and order id. addressBean is written only by
 * updateAddress, and the bill, title and number fields travel both to and back from BillActivity.
 */
package com.alvara.yuxin.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.ListViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.address.AddressListActivity;
import com.alvara.yuxin.bean.AddressDataBean;
import com.alvara.yuxin.bean.VipPreviewBean;
import com.alvara.yuxin.shop.order.BillActivity;
import com.alvara.yuxin.shop.order.OrderPayActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.util.List;

public class VipPreviewActivity extends BaseActivity {

    private List<VipPreviewBean> vipPreviewBeans;
    private Activity activity;
    private String source = "";
    /**
     * Filled from the first preview entry in onCreate; it stays "" when the list is empty, and
     * price does the same.
     */
    private String vipId="";
    private double discount;//优惠金额
    private String cart;
    private String price = "";
    /**
     * Invoice kind returned by BillActivity: 0 means no invoice, 1 personal and 2 company,
     * matching the labels set in onActivityResult.
     */
    private int bill = 0;
    /**
     * Overwritten only when the returned invoice kind is 2, so title and number otherwise keep
     * their earlier values.
     */
    private String title = "";
    private String number = "";

    private static final int ADDRESS = 100;
    private static final int RED = 200;
    private static final int PAY = 300;
    private static final int BILL = 400;
    private TextView activityOrderConfirmName;
    private TextView activityOrderConfirmPhone;
    private TextView activityOrderConfirmArea;
    private LinearLayout activityOrderConfirmNoAdd;
    private LinearLayout activityOrderConfirmHaveAdd;
    private ListViewForScrollView activityOrderConfirmList;
    private TextView activityOrderConfirmRight;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    private TextView activityOrderConfirmMoney;
    private TextView activityOrderConfirmDiscount;
    private TextView activityShopDetailBill;
    private EditText activityOrderConfirmRemark;//备注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_confirm);
        activity = this;

        assignViews();
        initHeader();
        // Unchecked cast of the Serializable extra. The list must be present, since size() and the
        // adapter both dereference it.
        vipPreviewBeans = (List<VipPreviewBean>) getIntent().getSerializableExtra("data");
        if (vipPreviewBeans.size()>0){
            // Only the first entry is read. When the list comes from VipDetailActivity, every
            // entry carries the same plan id and price.
            vipId = vipPreviewBeans.get(0).getVipId()+"";
            price = vipPreviewBeans.get(0).getPrice();
        }
        // Runs without the loading dialog, so the screen stays usable while the address loads.
        getAddressList();

        source = getIntent().getExtras().getString("source1");

        // On a fresh screen the list has no adapter yet, so the first branch attaches it; the
        // adapter reads vipPreviewBeans directly, which must already be assigned above.
        if (activityOrderConfirmList.getAdapter() == null)
            activityOrderConfirmList.setAdapter(adapter);
        else
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("确认订单");
        back.setVisibility(View.VISIBLE);
        l_iv.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
    }

    class Holder {
        private ImageView itemCarChoose;
        private RoundedImageView itemCarImage;
        private TextView itemCarTittle;
        private TextView itemCarStandard;
        private TextView activityCarMoney;
        private TextView activityCarCount;
        private ImageView activityCarSubract;
        private TextView activityCarNum;
        private ImageView activityCarAdd;
        private LinearLayout activity_car_operate;
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return vipPreviewBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return vipPreviewBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // Standard holder reuse: each inflated row looks up its views once and stores them in
            // the tag, and recycled rows read the tag back.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_car, null);
                holder.itemCarChoose = (ImageView) convertView.findViewById(R.id.item_car_choose);
                holder.itemCarImage = (RoundedImageView) convertView.findViewById(R.id.item_car_image);
                holder.itemCarTittle = (TextView) convertView.findViewById(R.id.item_car_tittle);
                holder.itemCarStandard = (TextView) convertView.findViewById(R.id.item_car_standard);
                holder.activityCarMoney = (TextView) convertView.findViewById(R.id.activity_car_money);
                holder.activityCarCount = (TextView) convertView.findViewById(R.id.activity_car_count);
                holder.activityCarSubract = (ImageView) convertView.findViewById(R.id.activity_car_subract);
                holder.activityCarNum = (TextView) convertView.findViewById(R.id.activity_car_num);
                holder.activityCarAdd = (ImageView) convertView.findViewById(R.id.activity_car_add);
                holder.activity_car_operate = (LinearLayout) convertView.findViewById(R.id.activity_car_operate);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();

            VipPreviewBean goodsBean = vipPreviewBeans.get(position);
            holder.itemCarTittle.setText(goodsBean.getTittle());
            // Quantity is fixed at 1. The money text comes from the shared price field rather than
            // the bean, so every row shows the same amount.
            holder.activityCarCount.setText("x" + 1);
            holder.activityCarMoney.setText(price+"");
            // Glide loads the icon URL as a bitmap into the rounded image; a recycled row starts a
            // new load for its new position.
            Glide.with(activity)
                    .load(goodsBean.getIcon())
                    .asBitmap()
                    .into(holder.itemCarImage);
            // The quantity controls are hidden with INVISIBLE, so they keep their space, while the
            // selection checkbox is removed entirely with GONE.
            holder.activity_car_operate.setVisibility(View.INVISIBLE);
            holder.activityCarCount.setVisibility(View.VISIBLE);
            holder.itemCarChoose.setVisibility(View.GONE);

            return convertView;
        }
    };

    private AddressDataBean addressBean = null;
    private void assignViews() {
        activityOrderConfirmNoAdd = (LinearLayout) findViewById(R.id.activity_order_confirm_noAdd);
        activityOrderConfirmHaveAdd = (LinearLayout) findViewById(R.id.activity_order_confirm_haveAdd);

        activityOrderConfirmName = (TextView) findViewById(R.id.activity_order_confirm_name);
        activityOrderConfirmPhone = (TextView) findViewById(R.id.activity_order_confirm_phone);
        activityOrderConfirmArea = (TextView) findViewById(R.id.activity_order_confirm_area);
        activityOrderConfirmList = (ListViewForScrollView) findViewById(R.id.activity_order_confirm_list);
        activityOrderConfirmRemark = (EditText) findViewById(R.id.activity_order_confirm_remark);
        activityShopDetailBill= (TextView) findViewById(R.id.activity_shop_detail_bill);
        activityOrderConfirmMoney= (TextView) findViewById(R.id.activity_order_confirm_money);
        activityOrderConfirmDiscount= (TextView) findViewById(R.id.activity_order_confirm_discount);
        activityOrderConfirmRight = (TextView) findViewById(R.id.activity_order_confirm_right);
        // Sends the current invoice state so BillActivity can start from it; its answer comes back
        // under BILL.
        activityShopDetailBill.setOnClickListener(view -> {
            startActivityForResult(new Intent(this, BillActivity.class)
                    .putExtra("bill",bill)
                    .putExtra("title",title)
                    .putExtra("number",number), BILL);
        });
        // The empty-address panel and the filled panel both open the same list. On OK,
        // onActivityResult re-fetches from the server rather than reading the returned intent.
        activityOrderConfirmNoAdd.setOnClickListener(v -> {
            startActivityForResult(new Intent(activity, AddressListActivity.class), ADDRESS);
        });


        activityOrderConfirmHaveAdd.setOnClickListener(v -> {
            startActivityForResult(new Intent(activity, AddressListActivity.class), ADDRESS);

        });

        // addressBean is set only through updateAddress, so this check matches whichever panel is
        // visible.
        activityOrderConfirmRight.setOnClickListener(v -> {
            if (addressBean == null){
                Toast.makeText(this, "请填写送货地址", Toast.LENGTH_SHORT).show();
                return;
            }

            getVipOrder();
        });
    }

    private boolean forNow = true;

    private void getVipOrder(){
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;

        String token = StringUtils.getToken(uid+"", sign, ""+timestamp);
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getVipOrder(StringUtils.getUrlHeader(uid+"", token, ""+timestamp),""+vipId))
                .subscribe(vipOrderBean -> {
                    // Dismissed before the error check, so the dialog closes on both success and
                    // server-reported errors.
                    loadingAlertDialog.dismiss();
                    if (isError(vipOrderBean.getErr_code(),vipOrderBean.getMsg()))
                        return;
                    startActivity(new Intent(this, OrderPayActivity.class)
                            .putExtra("money",vipOrderBean.getData().getPrice())
                            .putExtra("orderId",vipOrderBean.getData().getOrderid()+""));
                }, throwable -> dealError(throwable,loadingAlertDialog));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so an invoice picker closed without confirming keeps the
        // earlier choice and label.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADDRESS:
                getAddressList();
            break;
            case BILL:
                // A missing extra defaults to 0, which shows the no-invoice label. A value outside
                // 0 to 2 is stored but leaves the label unchanged.
                bill = data.getIntExtra("bill", 0);
                if (bill==2){
                    title = data.getStringExtra("title");
                    number = data.getStringExtra("number");
                }
                switch (bill){
                    case 0:
                        activityShopDetailBill.setText("无发票");
                        break;
                    case 1:
                        activityShopDetailBill.setText("个人发票");
                        break;
                    case 2:
                        activityShopDetailBill.setText("单位发票");
                        break;
                }
            break;
        }

    }

    private void getAddressList() {
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;

        String token = StringUtils.getToken(uid+"", sign, ""+timestamp);

        AppObservable.bindActivity(this, ApiHttp.http.getAddress(StringUtils.getUrlHeader(uid+"", token, ""+timestamp)))
                .subscribe(addressBean -> {
                    // The lambda parameter addressBean is the server response and shadows the
                    // field of the same name; the field changes only in updateAddress.
                    if (isError(addressBean.getErr_code(),addressBean.getMsg()))
                        return;

                    // stays null when there is no default address
                    AddressDataBean addressDataBean = null;
                    // The first address whose isdefault is "1" is used, and any later default
                    // entries are ignored.
                    for (AddressDataBean bean : addressBean.getData()){
                        if (bean.getIsdefault().equals("1")){
                            addressDataBean = bean;
                            break;
                        }
                    }


                    // Passing null shows the add-address panel and clears the stored address, so a
                    // default removed elsewhere also blocks the confirm button.
                    updateAddress(addressDataBean);
                }, throwable -> dealError(throwable,loadingAlertDialog));
    }

    private void updateAddress(AddressDataBean bean) {
        // The field is assigned before the views change, so the confirm guard and the visible
        // panel always agree.
        addressBean = bean;

        if (bean == null) {
            activityOrderConfirmNoAdd.setVisibility(View.VISIBLE);
            activityOrderConfirmHaveAdd.setVisibility(View.GONE);
        } else {
            activityOrderConfirmNoAdd.setVisibility(View.GONE);
            activityOrderConfirmHaveAdd.setVisibility(View.VISIBLE);
            activityOrderConfirmName.setText(bean.getTakeuser());
            activityOrderConfirmPhone.setText(bean.getMobile());
            activityOrderConfirmArea.setText(bean.getFulladdress());
        }
        // The total is written with or without an address.
        activityOrderConfirmMoney.setText("￥"+price);
    }
}
