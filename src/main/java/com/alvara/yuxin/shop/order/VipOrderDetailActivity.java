/*
 * Shows one VIP order, chosen by the "orderId" intent extra, and lets the user act on it. onCreate
 * binds the views and calls getOrderDetail, which sends a request signed from SaveInfo's uid and
 * sign plus the current time in seconds. On a response that isError does not flag, the bean is
 * stored and update() fills the header, address, membership list, invoice section and a horizontal
 * row of action buttons. The buttons come from the server's comma-separated action codes; tapping
 * one either opens OrderPayActivity or shows a confirmation dialog whose positive button calls
 * getReceive or cancelOrder, and both reload the detail on success. orderDetailsBean is the state
 * shared between these steps, and doButton reads its pay amount.
 */
package com.alvara.yuxin.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.alvara.library.view.ScrollRecyclerView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.VipOrderDetailBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订单详情
 */
public class VipOrderDetailActivity extends BaseActivity {
    private static final String TAG = "OrderDetailActivity";
    /**
     * Dialog action kinds handed to showAlert; they are a separate numbering from the server
     * action codes 7, 8 and 9 that ButtonAdapter receives.
     */
    public static final int RECEIVE = 1;
    public static final int DELETE = 2;
    public static final int CANCEL = 3;

    /**
     * Defaults to 0 when the intent has no "orderId" extra; it is sent as a string in every
     * request on this screen.
     */
    private int orderId = 0;

    /**
     * Null until the first successful load and replaced on each reload; update() and doButton both
     * read it.
     */
    private VipOrderDetailBean orderDetailsBean;

    private int type = 0;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private TextView activity_order_number;

    private TextView activity_order_state;

    private TextView activity_order_date;

    private TextView activityOrderConfirmName;

    private TextView activityOrderConfirmPhone;

    private TextView activityOrderConfirmArea;

    private ListViewForScrollView activityOrderConfirmList;

    private TextView activity_order_money;

    private TextView activityOrderDetailShippingFee;

    private TextView item_vip_order_content;

    private  TextView activity_order_detail_bill;
    private LinearLayout activity_order_detail_title;
    private TextView activity_order_detail_billTitle;
    private LinearLayout activity_order_detail_number;
    private TextView activity_order_detail_billNumber;

    private ScrollRecyclerView activityOrderLRecyclerView;

    private LoadingAlertDialog loadingAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_order_detail);

        assignViews();
        activity = this;
        loadingAlertDialog = new LoadingAlertDialog(this);
        // Read before getOrderDetail because the request body uses it.
        orderId = getIntent().getIntExtra("orderId", 0);

        getOrderDetail();

        initHeader();

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("订单详情");
        back.setOnClickListener(view -> finish());
    }

    /**
     * Context for the adapters, the Glide-free inflation and the dialogs; set in onCreate before
     * any response can arrive.
     */
    private Activity activity;

    private void assignViews() {
        item_vip_order_content = (TextView) findViewById(R.id.item_vip_order_content);
        activity_order_detail_bill = (TextView) findViewById(R.id.activity_order_detail_bill);
        activity_order_detail_billTitle = (TextView) findViewById(R.id.activity_order_detail_billTitle);
        activity_order_detail_billNumber = (TextView) findViewById(R.id.activity_order_detail_billNumber);
        activity_order_detail_title = (LinearLayout) findViewById(R.id.activity_order_detail_title);
        activity_order_detail_number = (LinearLayout) findViewById(R.id.activity_order_detail_number);
        activity_order_number = (TextView) findViewById(R.id.activity_order_number);
        activity_order_state = (TextView) findViewById(R.id.activity_order_state);
        activity_order_date = (TextView) findViewById(R.id.activity_order_date);
        activityOrderConfirmName = (TextView) findViewById(R.id.activity_order_confirm_name);
        activityOrderConfirmPhone = (TextView) findViewById(R.id.activity_order_confirm_phone);
        activityOrderConfirmArea = (TextView) findViewById(R.id.activity_order_confirm_area);
        activityOrderConfirmList = (ListViewForScrollView) findViewById(R.id.activity_order_confirm_list);
        activityOrderDetailShippingFee = (TextView) findViewById(R.id.activity_order_detail_shippingFee);
        activityOrderLRecyclerView = (ScrollRecyclerView) findViewById(R.id.activity_order_lRecyclerView);
        activity_order_money = (TextView) findViewById(R.id.activity_order_money);
    }

    /**
     * Asynchronous: it shows the loading dialog, and the subscriber dismisses it before checking
     * the result, so the dialog closes on both error and success responses; thrown failures are
     * passed to dealError along with the dialog.
     */
    private void getOrderDetail() {
        loadingAlertDialog.show();

        // Milliseconds divided by 1000 gives whole seconds, e.g. 12,345 ms becomes 12; the same
        // timestamp feeds both getToken and the URL header, so the two must be built from one
        // value.
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");

        AppObservable.bindActivity(VipOrderDetailActivity.this, ApiHttp.http.getVipOrderDetail(StringUtils.getUrlHeader(uid + "", token, timestamp + ""), orderId + ""))
                .subscribe(result -> {

                            loadingAlertDialog.dismiss();
                            // Only when isError returns false is the bean replaced and the screen
                            // redrawn, so an error response leaves the previous display as it was.
                            if (!isError(result.getErr_code(), result.getMsg())) {
                                orderDetailsBean = result;
                                update();
                            }
                        },
                        throwable -> dealError(throwable, loadingAlertDialog));
    }


    /**
     * Read-only list of the order's membership items, drawn with the shopping-cart row layout;
     * rows are reused through the view holder stored as the view's tag.
     */
    class MyBaseAdapter extends BaseAdapter {
        private List<VipOrderDetailBean.DataBean.VipBean> goodsBeanList;

        public MyBaseAdapter(List<VipOrderDetailBean.DataBean.VipBean> goodsBeanList) {
            this.goodsBeanList = goodsBeanList;
        }

        @Override
        public int getCount() {
            return goodsBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodHolder goodHolder;
            // A fresh row is inflated only when the list has no recycled view; the holder is kept
            // as the tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_car, null);
                goodHolder = new GoodHolder();
                assignViews(goodHolder, convertView);
                convertView.setTag(goodHolder);

            } else {

                goodHolder = (GoodHolder) convertView.getTag();
            }

            VipOrderDetailBean.DataBean.VipBean goodsBean = goodsBeanList.get(position);

            // Title and picture come from the first series entry of each item; the price comes
            // from the item itself.
            goodHolder.itemCarTittle.setText(goodsBean.getSeries().get(0).getTitle());
            goodHolder.activityCarCount.setText("");
            goodHolder.activityCarMoney.setText(goodsBean.getPrice() + "");

            // The image URL is the SaveInfo.WEB_SERVER prefix joined to the item's litpic path.
            Glide.with(VipOrderDetailActivity.this)
                    .load(SaveInfo.WEB_SERVER + goodsBean.getSeries().get(0).getLitpic())
                    .asBitmap().into(goodHolder.itemCarImage);

            // The cart layout's editing controls are switched off: the quantity group is INVISIBLE
            // (it still takes space), while the choose icon is GONE (no space).
            goodHolder.activity_car_operate.setVisibility(View.INVISIBLE);
            goodHolder.activityCarCount.setVisibility(View.VISIBLE);
            goodHolder.itemCarChoose.setVisibility(View.GONE);
            return convertView;
        }


    }


    /**
     * Caches the views of one item_car row; filled by assignViews(GoodHolder, View) and attached
     * to the row as its tag.
     */
    class GoodHolder {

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

    private void assignViews(GoodHolder goodHolder, View convertView) {
        goodHolder.itemCarChoose = (ImageView) convertView.findViewById(R.id.item_car_choose);
        goodHolder.itemCarImage = (RoundedImageView) convertView.findViewById(R.id.item_car_image);
        goodHolder.itemCarTittle = (TextView) convertView.findViewById(R.id.item_car_tittle);
        goodHolder.itemCarStandard = (TextView) convertView.findViewById(R.id.item_car_standard);
        goodHolder.activityCarMoney = (TextView) convertView.findViewById(R.id.activity_car_money);
        goodHolder.activityCarCount = (TextView) convertView.findViewById(R.id.activity_car_count);
        goodHolder.activityCarSubract = (ImageView) convertView.findViewById(R.id.activity_car_subract);
        goodHolder.activityCarNum = (TextView) convertView.findViewById(R.id.activity_car_num);
        goodHolder.activityCarAdd = (ImageView) convertView.findViewById(R.id.activity_car_add);
        goodHolder.activity_car_operate = (LinearLayout) convertView.findViewById(R.id.activity_car_operate);
    }


    /**
     * Precondition: orderDetailsBean holds a loaded response, since it is called only from
     * getOrderDetail's success path. Each call rebuilds both adapters, so a reload after receive
     * or cancel redraws the whole screen.
     */
    private void update() {

        activity_order_number.setText("订单号：" + orderDetailsBean.getData().getOrder_number());
        activity_order_state.setText(orderDetailsBean.getData().getStatus_text());
        activity_order_date.setText("订单日期：" + orderDetailsBean.getData().getCreate());
        activityOrderConfirmName.setText("收货人：" + orderDetailsBean.getData().getAddress().getTakeuser());
        activityOrderConfirmPhone.setText(orderDetailsBean.getData().getAddress().getMobile());
        activityOrderConfirmArea.setText(orderDetailsBean.getData().getAddress().getFulladdress());
            activityOrderConfirmList.setAdapter(new MyBaseAdapter(orderDetailsBean.getData().getVip()));

        activity_order_money.setText("￥" + orderDetailsBean.getData().getPay());
        activityOrderDetailShippingFee.setText(orderDetailsBean.getData().getDes());
        // Both halves of the sentence use the title of the first membership item.
        item_vip_order_content.setText(orderDetailsBean.getData().getVip().get(0).getTitle()+"会员资格，以及"+orderDetailsBean.getData().getVip().get(0).getTitle()+"下的套系:");
        // Invoice type 0 or 1 hides the heading and tax-number rows; type 2 shows them and fills
        // the tax number and heading. Any other value changes nothing, leaving whatever the views
        // showed before.
        switch (orderDetailsBean.getData().getInvoice()) {
            case 0:
                activity_order_detail_bill.setText("无发票");
                activity_order_detail_title.setVisibility(View.GONE);
                activity_order_detail_number.setVisibility(View.GONE);
                break;
            case 1:
                activity_order_detail_bill.setText("个人发票");
                activity_order_detail_title.setVisibility(View.GONE);
                activity_order_detail_number.setVisibility(View.GONE);
                break;
            case 2:
                activity_order_detail_bill.setText("单位发票");
                activity_order_detail_title.setVisibility(View.VISIBLE);
                activity_order_detail_number.setVisibility(View.VISIBLE);
                activity_order_detail_billNumber.setText(orderDetailsBean.getData().getDuty_paragraph());
                activity_order_detail_billTitle.setText(orderDetailsBean.getData().getHeading());
                break;
        }


        // Holds the server action codes as strings, e.g. "1,8" becomes ["1", "8"] and "9" becomes
        // ["9"].
        List<String> list = new ArrayList<>();

        String action = orderDetailsBean.getData().getAction();

        // The trim is used only for this emptiness test; the split below works on the untrimmed
        // string.
        if (!TextUtils.isEmpty(action.trim())) {
            if (action.contains(",")) {

                Collections.addAll(list, action.split(","));
            } else {
                list.add(action);
            }

            activityOrderLRecyclerView.setVisibility(View.VISIBLE);
            Log.e(TAG, "update: " + action);
        } else {
            // With no actions the row is hidden, but an adapter is still set on it below with an
            // empty list.
            activityOrderLRecyclerView.setVisibility(View.GONE);
        }

        // Buttons run horizontally and, with stackFromEnd, fill from the end of the row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activityOrderLRecyclerView.setLayoutManager(linearLayoutManager);
        // Code "7" is taken out before the adapter is built, so it gets no button on this screen;
        // remove(Object) drops only its first occurrence.
        if (list.contains("7")) {
            list.remove("7");
        }
        activityOrderLRecyclerView.setAdapter(new ButtonAdapter(list));

    }


    /**
     * Turns each action code into one button: onBindViewHolder parses the code, getButtonText
     * gives its label, and a click hands the same code to doButton.
     */
    public class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> list;

        private LayoutInflater inflater;

        public ButtonAdapter(List<String> list) {
            this.list = list;
            Log.e(TAG, "ButtonAdapter: " + list.size());
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.item_order_button, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Holder myHolder = (Holder) holder;
            // Each entry must be a plain decimal integer, otherwise parseInt throws
            // NumberFormatException during binding.
            Log.e(TAG, "onBindViewHolder: " + getButtonText(Integer.parseInt(list.get(position))));
            myHolder.item_order_button.setText(getButtonText(Integer.parseInt(list.get(position))));

            // The listener captures the position at bind time and re-reads the code from the list
            // when clicked.
            myHolder.item_order_button.setOnClickListener(v -> {

                doButton(Integer.parseInt(list.get(position)));

            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Code 1 opens OrderPayActivity with the order id as a string and the pay amount from
         * orderDetailsBean. Codes 7, 8 and 9 open a confirmation with DELETE, CANCEL or RECEIVE.
         * Any other code does nothing.
         */
        private void doButton(int status) {
            switch (status) {
                case 1:
                    startActivity(new Intent(activity, OrderPayActivity.class)
                            .putExtra("orderId", orderId + "")
                            .putExtra("money", orderDetailsBean.getData().getPay()));
                    break;
                case 7:
                    showAlert("是否删除订单？", DELETE, orderId + "");
                    break;
                case 8:
                    showAlert("是否取消订单？", CANCEL, orderId + "");
                    break;
                case 9:
                    showAlert("是否确认收货？", RECEIVE, orderId + "");

                    break;

            }
        }

        /**
         * Codes 1 to 9 each map to a fixed label; any other value keeps the empty string, which
         * produces a button with no text.
         */
        private String getButtonText(int status) {
            String text = "";
            switch (status) {
                case 1:
                    text = "付款";
                    break;
                case 2:
                    text = "退/换货";
                    break;
                case 3:
                    text = "提醒发货";
                    break;
                case 4:
                    text = "查看物流";
                    break;
                case 5:
                    text = "评价";
                    break;
                case 6:
                    text = "申请售后";
                    break;
                case 7:
                    text = "删除订单";
                    break;
                case 8:
                    text = "取消订单";
                    break;
                case 9:
                    text = "确认收货";
                    break;
            }
            return text;
        }


        class Holder extends RecyclerView.ViewHolder {
            public TextView item_order_button;

            public Holder(View itemView) {
                super(itemView);

                item_order_button = (TextView) itemView.findViewById(R.id.item_order_button);
            }
        }
    }


    /**
     * Builds the same signed header as getOrderDetail with a fresh timestamp. On a non-error
     * result it shows a toast and calls getOrderDetail, so the status text and the buttons reflect
     * the new state.
     */
    private void getReceive(String orderId) {

        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        loadingAlertDialog.show();
        Log.e(TAG, "getReceive: " + orderId);
        AppObservable.bindActivity(this, ApiHttp.http.getOrderReceive(StringUtils.getUrlHeader(uid + "", token, timestamp + ""), orderId))
                .subscribe(result -> {
                            loadingAlertDialog.dismiss();
                            if (!isError(result.getErr_code(), result.getMsg())) {
                                Toast.makeText(activity, "收货成功", Toast.LENGTH_SHORT).show();
                                getOrderDetail();
                            }
                        }
                        , throwable -> dealError(throwable, loadingAlertDialog));

    }

    /**
     * Same pattern as getReceive against the cancel endpoint; after a success the detail reload
     * replaces the buttons with whatever actions the server now returns.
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

                                getOrderDetail();
                            }
                        }
                        , throwable -> {
                            dealError(throwable, loadingAlertDialog);

                        });
    }

    /**
     * The negative button has no listener, so it only closes the dialog. The positive button
     * dispatches on type: RECEIVE calls getReceive and CANCEL calls cancelOrder; any other type
     * closes the dialog without sending a request.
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
}
