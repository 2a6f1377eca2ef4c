/*
 * Confirmation screen for a listen-membership order: it shows the plan rows with the order price,
 * takes an invoice choice and a delivery address, and then sends the server-created order to
 * OrderPayActivity. onCreate reads the preview list, the order response and the plan id from the
 * Intent. It takes vipId and price from the first preview bean and starts getAddressList. That
 * request picks the default address, or none, and updateAddress switches between the "no address"
 * and "have address" panels. BillActivity and AddressListActivity report back through
 * onActivityResult under the BILL and ADDRESS request codes. The confirm button proceeds only once
 * addressBean is set.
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
import com.alvara.yuxin.bean.ListenVipBuyBean;
import com.alvara.yuxin.bean.VipPreviewBean;
import com.alvara.yuxin.shop.order.BillActivity;
import com.alvara.yuxin.shop.order.OrderPayActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.util.List;

public class ListenVipPreviewActivity extends BaseActivity {

    /**
     * Request code used to tell BillActivity results apart from AddressListActivity results
     * (ADDRESS) in onActivityResult.
     */
    private static final int BILL = 400;
    private String source = "";
    private ListViewForScrollView activityOrderConfirmList;
    private Activity activity;
    /**
     * Invoice type as reported by BillActivity: 0 is no invoice, 1 is personal and 2 is company.
     * Together with title and number, it is sent back to BillActivity so the current choice can be
     * shown there.
     */
    private int bill = 0;
    private String title = "";
    private String number = "";
    private EditText activityOrderConfirmRemark;
    private TextView activityOrderConfirmArea;
    private TextView activityOrderConfirmName;
    private TextView activityOrderConfirmPhone;
    private LinearLayout activityOrderConfirmNoAdd;
    private LinearLayout activityOrderConfirmHaveAdd;
    private TextView activityOrderConfirmRight;
    private TextView activityShopDetailBill;
    private TextView activityOrderConfirmMoney;
    private TextView activityOrderConfirmDiscount;
    private String cart;
    private double discount;
    private List<VipPreviewBean> vipPreviewBeans;
    /**
     * Set only by updateAddress. Null means no default address was found, and the confirm button
     * then refuses to continue.
     */
    private AddressDataBean addressBean = null;
    private String vipId = "";
    private static final int ADDRESS = 100;
    /**
     * This is the first preview bean's price, which the previous screen overwrote with the
     * server's order price. It is used both for the total and for every row.
     */
    private String price = "";
    private ListenVipBuyBean listenVipBuyBean;
    private String listenvip="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_confirm);
        activity = this;
        assignViews();
        initHeader();

        listenvip=getIntent().getStringExtra("listenvip");

        vipPreviewBeans = (List<VipPreviewBean>) getIntent().getSerializableExtra("data");
        listenVipBuyBean = (ListenVipBuyBean) getIntent().getSerializableExtra("orderData");

        // Only the first bean supplies vipId and price; with an empty list, both stay "".
        if (vipPreviewBeans.size() > 0) {
            vipId = vipPreviewBeans.get(0).getVipId() + "";
            price = vipPreviewBeans.get(0).getPrice();
        }
        // The address request is asynchronous, so both address panels keep their layout defaults
        // until the response arrives.
        getAddressList();
        source = getIntent().getExtras().getString("source1");


        // The adapter is attached on first creation; if one is already present, it is told to
        // refresh.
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

    private void assignViews() {
        activityOrderConfirmNoAdd = (LinearLayout) findViewById(R.id.activity_order_confirm_noAdd);
        activityOrderConfirmHaveAdd = (LinearLayout) findViewById(R.id.activity_order_confirm_haveAdd);
        activityOrderConfirmName = (TextView) findViewById(R.id.activity_order_confirm_name);
        activityOrderConfirmPhone = (TextView) findViewById(R.id.activity_order_confirm_phone);
        activityOrderConfirmArea = (TextView) findViewById(R.id.activity_order_confirm_area);
        activityOrderConfirmList = (ListViewForScrollView) findViewById(R.id.activity_order_confirm_list);
        activityOrderConfirmRemark = (EditText) findViewById(R.id.activity_order_confirm_remark);
        activityShopDetailBill = (TextView) findViewById(R.id.activity_shop_detail_bill);
        activityOrderConfirmMoney = (TextView) findViewById(R.id.activity_order_confirm_money);
        activityOrderConfirmDiscount = (TextView) findViewById(R.id.activity_order_confirm_discount);
        activityOrderConfirmRight = (TextView) findViewById(R.id.activity_order_confirm_right);
        // The current bill, title and number are passed so BillActivity can start from the
        // existing choice; the answer comes back under BILL.
        activityShopDetailBill.setOnClickListener(view -> startActivityForResult(new Intent(ListenVipPreviewActivity.this, BillActivity.class).putExtra("bill", bill).putExtra("title", title).putExtra("number", number), BILL));
        activityOrderConfirmNoAdd.setOnClickListener(v -> startActivityForResult(new Intent(activity, AddressListActivity.class), ADDRESS));
        activityOrderConfirmHaveAdd.setOnClickListener(v -> startActivityForResult(new Intent(activity, AddressListActivity.class), ADDRESS));
        activityOrderConfirmRight.setOnClickListener(v -> {
            if (addressBean == null)
                Toast.makeText(ListenVipPreviewActivity.this, "请填写送货地址", Toast.LENGTH_SHORT).show();
            else {
                // Money and order id come from the order response created on the previous screen,
                // not from the price field. The isListenVip flag marks this as a membership
                // payment for OrderPayActivity.
                startActivity(new Intent(this, OrderPayActivity.class).putExtra("isListenVip",true).putExtra("money", listenVipBuyBean.getData().getPrice()).putExtra("orderId", listenVipBuyBean.getData().getOrderid() + ""));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the earlier invoice choice and address stay as they
        // were.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case BILL:
                    bill = data.getIntExtra("bill", 0);
                    // Title and number are refreshed only for a company invoice. After switching
                    // to type 0 or 1, the old values remain and are still sent the next time
                    // BillActivity opens.
                    if (bill == 2) {
                        title = data.getStringExtra("title");
                        number = data.getStringExtra("number");
                    }

                    // A bill value outside 0 to 2 leaves the label unchanged.
                    switch (bill) {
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

                case ADDRESS:
                    // The address list is re-fetched instead of read from the result, so the panel
                    // always shows whichever address the server marks as default.
                    getAddressList();
                    break;
            }
        }
    }


    /**
     * The token is built from uid, sign and the time in seconds, and the header uses the same
     * values. No loading dialog is shown here, but the dialog is handed to dealError on failure.
     */
    private void getAddressList() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, "" + time);
        AppObservable.bindActivity(this, ApiHttp.http.getAddress(StringUtils.getUrlHeader(uid + "", token, "" + time)))
                .subscribe(addressBean -> {
                    if (!isError(addressBean.getErr_code(), addressBean.getMsg())) {

                        // stays null when there is no default address, so the "add address" view is shown
                        AddressDataBean bean = null;
                        // The first address whose isdefault is "1" wins, and any later ones are
                        // ignored.
                        for (AddressDataBean data : addressBean.getData()) {
                            if (data.getIsdefault().equals("1")) {
                                bean = data;
                                break;
                            }
                        }

                        updateAddress(bean);

                    }
                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });
    }

    /**
     * Stores the chosen address for the confirm check and toggles the panels. The total label is
     * only written when an address exists; for example, price "98" shows as "￥98".
     */
    private void updateAddress(AddressDataBean bean) {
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
            activityOrderConfirmMoney.setText("￥"+price);
        }
    }


    /**
     * Each row shows the bean's title and icon, a fixed count of "x1" and the shared price field
     * rather than a per-bean price. The quantity controls are hidden with INVISIBLE so they keep
     * their space, and the choose box is removed with GONE.
     */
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
                holder.activity_car_operate = convertView.findViewById(R.id.activity_car_operate);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Views are looked up once per inflated row and reused through the tag, so every bind
            // must reset every field it shows.
            VipPreviewBean goodsBean = vipPreviewBeans.get(position);

            holder.itemCarTittle.setText(goodsBean.getTittle());

            holder.activityCarCount.setText("x"+"1");

            holder.activityCarMoney.setText("" + price);
            Glide.with(activity)
                    .load(goodsBean.getIcon())
                    .asBitmap().into(holder.itemCarImage);
            holder.activity_car_operate.setVisibility(View.INVISIBLE);
            holder.activityCarCount.setVisibility(View.VISIBLE);
            holder.itemCarChoose.setVisibility(View.GONE);
            return convertView;
        }
    };


    private boolean forNow = true;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    class Holder {
        private RoundedImageView itemCarImage;
        private ImageView itemCarChoose;
        private TextView itemCarTittle;
        private TextView activityCarMoney, activityCarCount, activityCarNum, itemCarStandard;
        private ImageView activityCarAdd, activityCarSubract;
        private LinearLayout activity_car_operate;
    }
}
