/*
 * Shows an order confirmation screen built from a `PreviewBean` passed as the "data" extra: the
 * goods rows, the default delivery address, the total, a scholarship-money offset and an invoice
 * choice. Submitting creates the order on the server and opens `OrderPayActivity` with the
 * returned order id and payable amount. The screen keeps its state in fields: `addressBean` must
 * be set before submit, `forNow` and `discount` decide the offset sent, and `bill`, `title` and
 * `number` go with every order. `updateUI` picks the initial default address. Results from the
 * address list and invoice screens come back through `onActivityResult`, which re-fetches
 * addresses or updates the invoice fields. An empty "source" extra selects the `orderCreate`
 * overload without goods details; otherwise the overload that sends the first item's details is
 * used.
 */
package com.alvara.yuxin.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.ListViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.address.AddressListActivity;
import com.alvara.yuxin.bean.AddressDataBean;
import com.alvara.yuxin.bean.PreviewBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class OrderPreviewActivity extends BaseActivity {

    private static final String TAG = "OrderPreviewActivity";
    /**
     * Request codes for `startActivityForResult`; `onActivityResult` acts on `ADDRESS` and `BILL`.
     */
    private static final int ADDRESS = 100;
    private static final int RED = 200;
    private static final int PAY = 300;
    private static final int BILL = 400;
    private String cart;
    /**
     * Required: the adapter and `updateUI` dereference it without a null check.
     */
    private PreviewBean previewBean;
    private LinearLayout activityOrderConfirmNoAdd;
    private LinearLayout activityOrderConfirmHaveAdd;
    private TextView activityOrderConfirmName;
    private TextView activityOrderConfirmPhone;
    private TextView activityOrderConfirmArea;
    private ListViewForScrollView activityOrderConfirmList;
    private EditText activityOrderConfirmRemark;
    private TextView activityOrderConfirmRight;
    private TextView activityOrderConfirmMoney;
    private LoadingAlertDialog loadingAlertDialog;
    private Activity activity;
    /**
     * Replaced by the "source" extra in `onCreate`. When that extra is absent the value becomes
     * null, and `TextUtils.isEmpty` treats it the same as "", taking the path without goods
     * details.
     */
    private String source = "";
    private LinearLayout activity_order_confirm_red;
    private TextView activity_order_confirm_redType;
    private TextView activity_order_confirm_discount;
    private TextView activity_shop_detail_bill;
    /**
     * Invoice kind: 0 none, 1 personal, 2 company, matching the labels set in `onActivityResult`.
     * `title` and `number` are only updated when 2 is chosen. They keep their last values after a
     * later 0 or 1, and all three are sent with every order.
     */
    private int bill = 0;
    private String title = "";
    private String number = "";

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        activity = this;
        initHeader();
        source = getIntent().getStringExtra("source");
        previewBean = (PreviewBean) getIntent().getSerializableExtra("data");
        loadingAlertDialog = new LoadingAlertDialog(activity);
        assignViews();
        // On a fresh create the list has no adapter yet, so the field adapter is attached; it
        // reads `previewBean`, which was just assigned.
        if (activityOrderConfirmList.getAdapter() == null) {
            activityOrderConfirmList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateUI();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("确认订单");
        back.setVisibility(View.VISIBLE);
        l_iv.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> {
            finish();
        });
    }

    private void assignViews() {
        activity_shop_detail_bill = (TextView) findViewById(R.id.activity_shop_detail_bill);
        activityOrderConfirmNoAdd = (LinearLayout) findViewById(R.id.activity_order_confirm_noAdd);
        activityOrderConfirmHaveAdd = (LinearLayout) findViewById(R.id.activity_order_confirm_haveAdd);
        activityOrderConfirmName = (TextView) findViewById(R.id.activity_order_confirm_name);
        activityOrderConfirmPhone = (TextView) findViewById(R.id.activity_order_confirm_phone);
        activityOrderConfirmArea = (TextView) findViewById(R.id.activity_order_confirm_area);
        activityOrderConfirmList = (ListViewForScrollView) findViewById(R.id.activity_order_confirm_list);
        activityOrderConfirmRemark = (EditText) findViewById(R.id.activity_order_confirm_remark);
        activityOrderConfirmMoney = (TextView) findViewById(R.id.activity_order_confirm_money);
        activityOrderConfirmRight = (TextView) findViewById(R.id.activity_order_confirm_right);
        activity_order_confirm_red = (LinearLayout) findViewById(R.id.activity_order_confirm_red);
        activity_order_confirm_redType = (TextView) findViewById(R.id.activity_order_confirm_redType);
        activity_order_confirm_discount = (TextView) findViewById(R.id.activity_order_confirm_discount);
        // Passes the current invoice values into `BillActivity`; the answer comes back as `BILL`.
        activity_shop_detail_bill.setOnClickListener(view -> {
            startActivityForResult(new Intent(OrderPreviewActivity.this, BillActivity.class).putExtra("bill", bill).putExtra("title", title).putExtra("number", number), BILL);
        });
        activity_order_confirm_red.setOnClickListener(v -> {
        });
        activityOrderConfirmHaveAdd.setOnClickListener(v -> {
            startActivityForResult(new Intent(activity, AddressListActivity.class), ADDRESS);
        });
        // Submit is refused until an address exists. With `forNow` false the offset is sent as
        // "0"; otherwise `discount` is sent as a double string, e.g. 3.0 becomes "3.0".
        activityOrderConfirmRight.setOnClickListener(v -> {
            if (addressBean == null) {
                Toast.makeText(this, "请填写送货地址", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(source)) {
                    orderCreate(addressBean.getId() + "", !forNow ? "0" : (discount + ""));
                } else {
                    // This path sends the count, `select_size` and id of only the first list
                    // entry, so it relies on a non-empty list.
                    orderCreate(addressBean.getId() + "", !forNow ? "0" : (discount + ""), activityOrderConfirmRemark.getText().toString(), previewBean.getData().getList().get(0).getCount() + "", previewBean.getData().getList().get(0).getSelect_size() + "", previewBean.getData().getList().get(0).getId() + "", source);
                }
            }
        });
    }

    /**
     * Picks the first address whose `isdefault` is "1" from the preview data. If none matches,
     * null reaches `updateAddress` and the "add address" panel is shown.
     */
    private void updateUI() {
        activityOrderConfirmNoAdd.setOnClickListener(v -> {
            startActivityForResult(new Intent(activity, AddressListActivity.class), ADDRESS);
        });
        // This local variable hides the field of the same name; the field is set inside
        // `updateAddress`.
        AddressDataBean addressBean = null;
        for (AddressDataBean bean : previewBean.getData().getAddress()) {
            if (bean.getIsdefault().equals("1")) {
                addressBean = bean;
                break;
            }
        }
        updateAddress(addressBean);
    }

    /**
     * Scholarship money divided by the preview ratio. For example, money "30" and ratio 10 give
     * 3.0. It is recomputed only when an address is present, so with no address it keeps its
     * previous value (initially 0.0).
     */
    private double discount;

    private void updateAddress(AddressDataBean bean) {
        addressBean = bean;
        // The total is refreshed on every call, with or without an address.
        activityOrderConfirmMoney.setText("￥" + previewBean.getData().getPrice());
        if (bean == null) {
            activityOrderConfirmNoAdd.setVisibility(View.VISIBLE);
            activityOrderConfirmHaveAdd.setVisibility(View.GONE);
        } else {
            activityOrderConfirmNoAdd.setVisibility(View.GONE);
            activityOrderConfirmHaveAdd.setVisibility(View.VISIBLE);
            activityOrderConfirmName.setText(bean.getTakeuser());
            activityOrderConfirmPhone.setText(bean.getMobile());
            activityOrderConfirmArea.setText(bean.getFulladdress());
            // `parseDouble` throws on a non-numeric money string. Because the division is in
            // double, a ratio of 0 yields Infinity rather than an exception.
            discount = Double.parseDouble(SaveInfo.userBean.getMoney()) / previewBean.getData().getRatio();
            activity_order_confirm_redType.setOnClickListener(view -> {
                showDialog(Double.parseDouble(SaveInfo.userBean.getMoney()), discount);
            });
            // With money "30" and discount 3.0, the label reads "30抵现3.0元" and the discount line
            // reads "-￥3.0".
            activity_order_confirm_redType.setText(SaveInfo.userBean.getMoney() + "抵现" + discount + "元");
            activity_order_confirm_discount.setText("-￥" + discount);
        }
    }

    /**
     * Option 0 turns the offset on and restores the amount label; option 1 turns it off.
     * Dismissing the dialog without a choice leaves `forNow` unchanged.
     */
    private void showDialog(double schoolMoney, double money) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"奖学金抵现", "不抵现"}, (dialogInterface, i) -> {
            if (i == 0) {
                forNow = true;
                activity_order_confirm_redType.setText(schoolMoney + "抵现" + money + "元");
            } else if (i == 1) {
                forNow = false;
                activity_order_confirm_redType.setText("不适用奖学金抵现");
            }
        });
        builder.setTitle("提示");
        builder.create().show();
    }

    /**
     * Null until `updateAddress` receives a default address; the submit handler checks it.
     */
    AddressDataBean addressBean = null;

    /**
     * Reads `previewBean`'s list on every call rather than keeping a copy, so the row count
     * follows the bean.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return previewBean.getData().getList().size();
        }

        @Override
        public Object getItem(int position) {
            return previewBean.getData().getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Standard view-holder reuse: the lookups run only for a newly inflated row, and
            // recycled rows take the holder back from the tag.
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
            } else {
                holder = (Holder) convertView.getTag();
            }
            PreviewBean.DataBean.ListBean goodsBean = previewBean.getData().getList().get(position);
            holder.itemCarTittle.setText(goodsBean.getTitle());
            holder.activityCarCount.setText("x" + goodsBean.getCount());
            holder.activityCarMoney.setText(goodsBean.getPrice() + "");
            // The image path from the item is relative, so the server base from `SaveInfo` is
            // prefixed.
            Glide.with(activity).load(SaveInfo.WEB_SERVER + goodsBean.getLitpic()).asBitmap().into(holder.itemCarImage);
            // The row layout's quantity controls and select box are hidden, leaving a read-only
            // count label.
            holder.activity_car_operate.setVisibility(View.INVISIBLE);
            holder.activityCarCount.setVisibility(View.VISIBLE);
            holder.itemCarChoose.setVisibility(View.GONE);
            return convertView;
        }
    };
    /**
     * The offset applies by default until the user picks "不抵现" in `showDialog`.
     */
    private boolean forNow = true;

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

    /**
     * Variant without goods details: the item id, size, count and source slots are sent as null,
     * while the remark and invoice fields are always included.
     */
    private void orderCreate(String takeid, String schoolMoney) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.orderCreate(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                takeid,
                schoolMoney,
                activityOrderConfirmRemark.getText().toString(), null, null, null, null, bill+"", title, number))
                .subscribe(orderCreateBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(orderCreateBean.getErr_code(), orderCreateBean.getMsg())) {
                        // This screen stays open under the payment screen; the amount shown there
                        // is the server's payable value, not the local total.
                        startActivity(new Intent(this, OrderPayActivity.class).putExtra("orderId", orderCreateBean.getData().getOrderid() + "").putExtra("money", orderCreateBean.getData().getPay() + ""));
                    }
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    /**
     * Variant with goods details; parameters are passed to the API in the order des, id, size,
     * count, source, which differs from this method's own parameter order.
     */
    private void orderCreate(String takeid, String schoolMoney, String des, String count, String size, String id, String source) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.orderCreate(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                takeid,
                schoolMoney,
                des, id, size, count, source,bill+"",title,number))
                .subscribe(orderCreateBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(orderCreateBean.getErr_code(), orderCreateBean.getMsg())) {
                        startActivity(new Intent(this, OrderPayActivity.class).putExtra("orderId", orderCreateBean.getData().getOrderid() + "").putExtra("money", orderCreateBean.getData().getPay() + ""));
                    }
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored. For `BILL`, a result intent is assumed to be
        // present.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDRESS:
                    // The chosen address is not read from the result; the list is fetched again
                    // and the default entry is picked, so the chosen address only shows if it has
                    // become the default.
                    getAddressList();
                    break;
                case BILL:
                    bill = data.getIntExtra("bill", 0);
                    if (bill==2){
                        title = data.getStringExtra("title");
                        number = data.getStringExtra("number");
                    }
                    // A `bill` value outside 0–2 leaves the label as it was, while the new value
                    // is still sent with the order.
                    switch (bill) {
                        case 0:
                            activity_shop_detail_bill.setText("无发票");
                            break;
                        case 1:
                            activity_shop_detail_bill.setText("个人发票");

                            break;
                        case 2:
                            activity_shop_detail_bill.setText("单位发票");
                            break;
                    }

                    break;
            }
        }
    }

    /**
     * Runs without showing the loading dialog. On success, `updateAddress` refreshes both the
     * address panel and the offset values.
     */
    private void getAddressList() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        AppObservable.bindActivity(this, ApiHttp.http.getAddress(StringUtils.getUrlHeader(uid + "", token, time + "")))
                .subscribe(addressBean -> {
                    if (!isError(addressBean.getErr_code(), addressBean.getMsg())) {
                        // no default address leaves the "add address" state shown
                        AddressDataBean addressDataBean = null;
                        for (AddressDataBean bean : addressBean.getData()) {
                            if (bean.getIsdefault().equals("1")) {
                                addressDataBean = bean;
                                break;
                            }
                        }
                        updateAddress(addressDataBean);
                    }
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }
}
