/*
 * Loads one order by the id passed in the launching intent and fills the detail screen with its
 * number, status, date, recipient, goods list, totals and invoice info. It also shows a row of
 * action buttons built from the order's comma-separated action codes. getOrderDetail fetches the
 * order and, on success, stores it in orderDetailsBean and calls update, which binds the views and
 * creates both adapters. Tapping a button either opens the payment screen or shows a confirmation
 * dialog; confirming receipt or cancellation sends the matching request and then calls
 * getOrderDetail again, so the screen and buttons show the new state. Each request builds the same
 * signed header from the stored uid and sign plus the current time in seconds.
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
import com.alvara.yuxin.bean.OrderDetailsBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    private static final String TAG = "OrderDetailActivity";
    /**
     * Dialog codes passed to showAlert; they are separate from the server action codes handled in
     * ButtonAdapter, where 7, 8 and 9 lead to DELETE, CANCEL and RECEIVE.
     */
    public static final int RECEIVE = 1;
    public static final int DELETE = 2;
    public static final int CANCEL = 3;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    /**
     * Order id read from the intent extra "orderId"; it is 0 when the extra is missing, and it is
     * sent as a decimal string in every request.
     */
    private int orderId=0;
    private int type=0;

    private TextView activity_order_detail_bill;
    private TextView activity_order_detail_billTitle;
    private TextView activity_order_detail_billNumber;
    private LinearLayout activity_order_detail_title,activity_order_detail_number;
    private TextView activity_order_number, activity_order_state, activity_order_date;
    private TextView activityOrderConfirmName;
    private TextView activityOrderConfirmPhone;
    private TextView activityOrderConfirmArea;
    private ListViewForScrollView activityOrderConfirmList;
    private TextView activity_order_money;
    private TextView activityOrderDetailShippingFee;
    private ScrollRecyclerView activityOrderLRecyclerView;
    /**
     * Last successful response; set only in getOrderDetail's success path and read by update and
     * by the pay button, so it is null until the first load succeeds.
     */
    private OrderDetailsBean orderDetailsBean;

    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Same object as this, kept so lambdas and the inner adapters can use it as the Context.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Views are looked up before the request starts, so update can bind them whenever the
        // response arrives.
        assignViews();
        activity=this;
        loadingAlertDialog=new LoadingAlertDialog(this);
        orderId = getIntent().getIntExtra("orderId",0);
        getOrderDetail();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("订单详情");
        back.setOnClickListener(view->finish());
    }

    private void assignViews() {
        activity_order_detail_bill = (TextView)findViewById(R.id.activity_order_detail_bill);
        activity_order_detail_billTitle = (TextView)findViewById(R.id.activity_order_detail_billTitle);
        activity_order_detail_billNumber = (TextView)findViewById(R.id.activity_order_detail_billNumber);
        activity_order_detail_title = (LinearLayout)findViewById(R.id.activity_order_detail_title);
        activity_order_detail_number = (LinearLayout)findViewById(R.id.activity_order_detail_number);
        activity_order_number = (TextView)findViewById(R.id.activity_order_number);
        activity_order_state = (TextView)findViewById(R.id.activity_order_state);
        activity_order_date = (TextView)findViewById(R.id.activity_order_date);
        activityOrderConfirmName = (TextView)findViewById(R.id.activity_order_confirm_name);
        activityOrderConfirmPhone = (TextView)findViewById(R.id.activity_order_confirm_phone);
        activityOrderConfirmArea = (TextView)findViewById(R.id.activity_order_confirm_area);
        activityOrderConfirmList = (ListViewForScrollView)findViewById(R.id.activity_order_confirm_list);
        activityOrderDetailShippingFee = (TextView)findViewById(R.id.activity_order_detail_shippingFee);
        activityOrderLRecyclerView = (ScrollRecyclerView)findViewById(R.id.activity_order_lRecyclerView);
        activity_order_money = (TextView)findViewById(R.id.activity_order_money);

    }





    /**
     * Shows the loading dialog and requests the order with a signed header. Only when isError
     * reports no error for the returned code and message does it keep the bean and redraw the
     * screen. A failed request goes to dealError together with the dialog.
     */
    private void getOrderDetail(){
        loadingAlertDialog.show();

        // Time is in whole seconds, e.g. 1234567 ms gives 1234; this single value feeds both the
        // token and the header.
        long time = System.currentTimeMillis() / 1000;
        int uid= SaveInfo.uid;
        String sign= SaveInfo.sign;
        String devicetoken = StringUtils.getToken(""+uid, sign, "" + time);
        loadingAlertDialog.show();
        // The request is bound to this activity through AppObservable.bindActivity; orderId is
        // sent as a decimal string.
        AppObservable.bindActivity(this, ApiHttp.http.getOrderDetails(StringUtils.getUrlHeader(""+uid,  devicetoken,  "" + time),""+orderId))
                .subscribe(orderDetailsBean -> {
                    // Dismissed before the result is checked, so the dialog closes both when the
                    // server reports an error and when the call succeeds.
                    loadingAlertDialog.dismiss();
                    if (!isError(orderDetailsBean.getErr_code(), orderDetailsBean.getMsg())) {
                        this.orderDetailsBean=orderDetailsBean;
                        update();
                    }
                }, throwable -> {
                    dealError(throwable,loadingAlertDialog);
                });

    }

    /**
     * Binds the stored response to the views; it runs after the first load and again after each
     * receive or cancel reloads the order. getAddress() and getGoods() are dereferenced directly,
     * so they must be non-null here.
     */
    private void update() {
        activity_order_number.setText("订单号："+orderDetailsBean.getData().getOrder_number());   //訂單號
        activity_order_state.setText(orderDetailsBean.getData().getStatus_text());   //訂單狀態
        activity_order_date.setText("订单日期："+orderDetailsBean.getData().getCreate());   //訂單時間
        activityOrderConfirmName.setText("收货人："+orderDetailsBean.getData().getAddress().getTakeuser());       //名字
        activityOrderConfirmPhone.setText(orderDetailsBean.getData().getAddress().getMobile());      //电话
        activityOrderConfirmArea.setText(orderDetailsBean.getData().getAddress().getFulladdress());
        // A new adapter is set on each call, so a reload fully replaces the goods rows.
        activityOrderConfirmList.setAdapter(new MyBaseAdapter(orderDetailsBean.getData().getGoods()));
        activity_order_money.setText("￥"+orderDetailsBean.getData().getPay() );
        activityOrderDetailShippingFee.setText(orderDetailsBean.getData().getDes() );
        // Invoice types 0 and 1 hide the title and tax-number rows. Only type 2 shows them and
        // fills them from getHeading and getDuty_paragraph. Any other value leaves these views as
        // they were.
        switch (orderDetailsBean.getData().getInvoice()){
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

        // Turns the action string into button codes: "1,8" becomes ["1","8"], a single code such
        // as "9" becomes ["9"], and a blank string hides the button row and leaves the list empty.
        // getAction() must be non-null because trim() is called on it.
        List<String> list=new ArrayList<>();
        String  action= orderDetailsBean.getData().getAction();

        if (TextUtils.isEmpty(action.trim())) {
            activityOrderLRecyclerView.setVisibility(View.GONE);
        } else {
            if (action.contains(",")) {
                Collections.addAll(list, action.split(","));
            } else {
                list.add(action);
            }
            activityOrderLRecyclerView.setVisibility(View.VISIBLE);
            Log.e(TAG, "update: "+ action);
        }
        // A horizontal layout stacked from the end, so a short row of buttons lines up toward the
        // trailing edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setStackFromEnd(true);//列表从末端开始排列
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activityOrderLRecyclerView.setLayoutManager(linearLayoutManager);
        // Code "7" is taken out before the adapter is built; for "7,8" the row shows only the
        // cancel button.
        if (list.contains("7")) {
            list.remove("7");
        }
        // Each entry is parsed with Integer.parseInt in onBindViewHolder, so codes must be plain
        // digits with no spaces; "1, 8" would fail on " 8".
        activityOrderLRecyclerView.setAdapter(new ButtonAdapter(list));

    }




    /**
     * Read-only list adapter for the ordered goods shown in the ListViewForScrollView; the
     * position doubles as the item id.
     */
    class MyBaseAdapter extends BaseAdapter {
        private List<OrderDetailsBean.DataBean.GoodsBean> goodsBeanList;

        public MyBaseAdapter(List<OrderDetailsBean.DataBean.GoodsBean> goods) {
            goodsBeanList = goods;
        }

        @Override
        public int getCount() {
            return goodsBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return goodsBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row and its GoodHolder from the view tag, and inflates and caches a
         * new one only when none is passed in. The item_car row holds selection and
         * quantity-editing controls. Here the checkbox is removed, the +/- block is made invisible
         * but keeps its space, and the count is shown as "x" plus the quantity.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GoodHolder goodHolder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_car, null);
                goodHolder = new GoodHolder();
                assignViews(goodHolder, view);
                view.setTag(goodHolder);
            } else {
                goodHolder = (GoodHolder) view.getTag();
            }

            OrderDetailsBean.DataBean.GoodsBean goodsBean = goodsBeanList.get(i);
            goodHolder.itemCarTittle.setText(goodsBean.getTitle());
            goodHolder.activityCarCount.setText("x" + goodsBean.getCount());
            goodHolder.activityCarMoney.setText( "" + goodsBean.getPrice());
            // The image URL is WEB_SERVER with the item's litpic path appended directly, with no
            // separator added between them.
            Glide.with(OrderDetailActivity.this).load(SaveInfo.WEB_SERVER +goodsBean.getLitpic()).asBitmap().into(goodHolder.itemCarImage);
            goodHolder.activity_car_operate.setVisibility(View.INVISIBLE);
            goodHolder.activityCarCount.setVisibility(View.VISIBLE);
            goodHolder.itemCarChoose.setVisibility(View.GONE);
            return view;
        }
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row; filled by
     * assignViews(GoodHolder, View).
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


    /**
     * Overload of assignViews for goods rows; any id missing from the item_car layout leaves its
     * field null.
     */
    private void assignViews(GoodHolder holder, View view) {
        holder.itemCarChoose = (ImageView) view.findViewById(R.id.item_car_choose);
        holder.itemCarImage = (RoundedImageView) view.findViewById(R.id.item_car_image);
        holder.itemCarTittle = (TextView) view.findViewById(R.id.item_car_tittle);
        holder.itemCarStandard = (TextView) view.findViewById(R.id.item_car_standard);
        holder.activityCarMoney = (TextView) view.findViewById(R.id.activity_car_money);
        holder.activityCarCount = (TextView) view.findViewById(R.id.activity_car_count);
        holder.activityCarSubract = (ImageView) view.findViewById(R.id.activity_car_subract);
        holder.activityCarNum = (TextView) view.findViewById(R.id.activity_car_num);
        holder.activityCarAdd = (ImageView) view.findViewById(R.id.activity_car_add);
        holder.activity_car_operate = (LinearLayout) view.findViewById(R.id.activity_car_operate);
    }


    /**
     * Adapter for the action buttons: each entry is a numeric code, shown with the label from
     * getButtonText and passed to doButton on click.
     */
    public class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> list;
        private LayoutInflater inflater;

        /**
         * Keeps the caller's list itself, which is the list update built after "7" was removed.
         */
        public ButtonAdapter(List<String> buttons) {
            list = buttons;
            Log.e(TAG, "ButtonAdapter: " + list.size());
            inflater = LayoutInflater.from(activity);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.item_order_button, parent, false));
        }

        /**
         * Parses the code for this position on every bind. The click listener captures the
         * position given here, and that matches the data because update never changes the list
         * after building the adapter.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Holder myHolder = (Holder) holder;
            Log.e(TAG, "onBindViewHolder: " + getButtonText(Integer.parseInt(list.get(position))));
            myHolder.item_order_button.setText(getButtonText(Integer.parseInt(list.get(position))));
            myHolder.item_order_button.setOnClickListener(v -> {
                doButton(Integer.parseInt(list.get(position)));
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Maps a code to its action: 1 opens OrderPayActivity with the order id as a string and
         * the amount from getPay(); 7, 8 and 9 ask for confirmation with DELETE, CANCEL and
         * RECEIVE.
         */
        private void doButton(int state) {
            switch (state) {
                case 1:
                    //付款
                    startActivity(new Intent(activity, OrderPayActivity.class).putExtra("orderId", orderId + "").putExtra("money", orderDetailsBean.getData().getPay()));
                    break;
                case 7:
                    //删除訂單
                    showAlert("是否删除订单？", DELETE, "" + orderId);
                    break;
                case 8:
                    //取消订单
                    showAlert("是否取消订单？", CANCEL, "" + orderId);
                    break;
                //  确认收货
                case 9:
                    showAlert("是否确认收货？", RECEIVE, "" + orderId);
                    break;
            }

        }


        /**
         * Returns the label for a code from 1 to 9, or an empty string for any other code, which
         * gives a blank button.
         */
        private String getButtonText(int state) {
            String text = "";
            switch (state) {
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

        /**
         * Holder for one button item; it looks up item_order_button once when the row is created.
         */
        class Holder extends RecyclerView.ViewHolder {
            public TextView item_order_button;

            public Holder(View view) {
                super(view);
                item_order_button = (TextView) view.findViewById(R.id.item_order_button);
            }
        }
    }


    /**
     * Confirms receipt of the order with the given id. On success it shows a toast and calls
     * getOrderDetail to reload, which redraws the status and the buttons.
     */
    private void getReceive(String id) {
        long time = System.currentTimeMillis() / 1000;
        int uid=SaveInfo.uid;
        String sign=SaveInfo.sign;
        String devicetoken = StringUtils.getToken(""+uid, sign, "" + time);

        loadingAlertDialog.show();
        Log.e(TAG, "getReceive: "+id );
        AppObservable.bindActivity(this, ApiHttp.http.getOrderReceive(StringUtils.getUrlHeader(""+uid,  devicetoken,  "" + time),id))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(successBean.getErr_code(), successBean.getMsg())) {
                        Toast.makeText(activity,"收货成功",Toast.LENGTH_SHORT).show();
                        getOrderDetail();
                    }
                }, throwable -> {

                    dealError(throwable,loadingAlertDialog);
                });

    }




    /**
     * Same flow as getReceive, but against the cancel endpoint; on success it reloads the order.
     */
    private void cancelOrder(String id) {
        long time = System.currentTimeMillis() / 1000;
        int uid=SaveInfo.uid;
        String sign=SaveInfo.sign;
        String devicetoken = StringUtils.getToken(""+uid, sign, "" + time);

        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getOrderCancel(StringUtils.getUrlHeader(""+uid,  devicetoken,  "" + time),id))
                .subscribe(successBean -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(successBean.getErr_code(), successBean.getMsg())) {
                        Toast.makeText(activity,"取消成功",Toast.LENGTH_SHORT).show();
                        getOrderDetail();
                    }
                }, throwable -> {

                    dealError(throwable,loadingAlertDialog);
                });

    }


    /**
     * Builds a two-button confirmation dialog whose negative button has no listener and only
     * closes it. The type and orderId parameters shadow the fields, so the switch and the requests
     * use the values passed in, sending RECEIVE to getReceive and CANCEL to cancelOrder.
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


}
