/*
 * Binds VIP order rows in a RecyclerView, where each row shows the price, order number, status
 * text and VIP title, a nested horizontal row of action buttons, and a ListView of the series
 * entries in the order. The order's comma-separated action codes become buttons through
 * ButtonAdapter, which maps each numeric code to a label. On click, a button either starts the
 * pay, return or evaluate screen with the order id, or calls the Cancel, Delete or Receive
 * listener the host registered. mContext is captured when a row view is created and is reused
 * later by the nested adapters and click handlers. The series-click navigation casts it to
 * VipOrderListActivity.
 */
package com.alvara.yuxin.adpter;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.VipOrderListHolder;
import com.alvara.yuxin.bean.VipOrderItemsBean;
import com.alvara.yuxin.shop.order.EvaluateActivity;
import com.alvara.yuxin.shop.order.OrderPayActivity;
import com.alvara.yuxin.shop.order.ReturnActivity;
import com.alvara.yuxin.shop.order.VipOrderDetailActivity;
import com.alvara.yuxin.shop.order.VipOrderListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VipOrderListAdapter extends ListBaseAdapter<VipOrderItemsBean> {

    /**
     * Taken from the parent in onCreateViewHolder and read by MyBaseAdapter, ButtonAdapter and the
     * click lambdas, so it stays null until the first row view has been created.
     */
    private Context mContext;
    /**
     * Optional host callbacks for codes 8, 7 and 9. Each stays null until its setter is called,
     * and doButton then skips that action.
     */
    private Cancel cancel;
    private Delete delete;
    private Receive receive;
    private final static String TAG = "OrderListAdapter";
    /**
     * One pool shared by every row's button RecyclerView, so button views recycled in one order
     * row can be reused in another.
     */
    private final RecyclerView.RecycledViewPool viewPool =
            new RecyclerView.RecycledViewPool();

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public void setDelete(Delete delete) {
        this.delete = delete;
    }

    public void setCancel(Cancel cancel) {
        this.cancel = cancel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_order, parent, false);
        return new VipOrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VipOrderListHolder viewHolder = (VipOrderListHolder) holder;
        final VipOrderItemsBean bean = mDataList.get(position);
        // The item count is fixed text meaning one item and is not computed from the bean.
        viewHolder.itemOrderCount.setText("共1件");
        viewHolder.itemOrderMoney.setText("￥" + bean.getPrice());
        viewHolder.itemOrderNumber.setText("订单号：" + bean.getOrder_number());
        viewHolder.itemOrderState.setText(bean.getOrder_text());
        // Reads the first VIP entry twice, so getVip() must hold at least one element or binding
        // throws.
        viewHolder.vipContent.setText(bean.getVip().get(0).getTitle() + "会员资格，以及"+bean.getVip().get(0).getTitle()+"下的套系:");
        viewHolder.itemOrderLRecyclerView.setRecycledViewPool(viewPool);
        // A new manager on each bind, because a layout manager can be attached to only one
        // RecyclerView. With stackFromEnd and horizontal orientation, the buttons line up toward
        // the end of the row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.itemOrderLRecyclerView.setLayoutManager(linearLayoutManager);
        viewHolder.itemOrderLRecyclerView.setRecycledViewPool(viewPool);
        List<String> list = new ArrayList<>();
        String action = bean.getAction();
        // Turns the action string into codes: "1,8" gives ["1","8"] and "5" gives ["5"]. A blank
        // string leaves the list empty and hides the button row. The string must be non-null
        // because trim is called on it.
        if (!TextUtils.isEmpty(action.trim())) {
            if (action.contains(",")) {
                Collections.addAll(list, action.split(","));
            } else {
                list.add(action);
            }
            viewHolder.itemOrderLRecyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemOrderLRecyclerView.setVisibility(View.GONE);
        }

        // remove(Object) drops only the first "7", so for "7,7,9" the buttons built are 7 and 9.
        if (list.contains("7"))
            list.remove("7");

        // The numeric order id is turned into a String. Price and order number travel with it so
        // the pay and return screens receive them.
        ButtonAdapter buttonAdapter = new ButtonAdapter(list, bean.getOrderid() + "", bean.getPrice(), bean.getOrder_number());
        viewHolder.itemOrderLRecyclerView.setAdapter(buttonAdapter);
        //小套系
        viewHolder.itemOrderList.setAdapter(new MyBaseAdapter(bean.getVip()));
        //套系被点击
        viewHolder.itemOrderList.setOnItemClickListener((parent, view, position1, id) -> {
            ((VipOrderListActivity) mContext).startActivityForResult(new Intent(mContext, VipOrderDetailActivity.class)
                    .putExtra("orderId", bean.getOrderid()), VipOrderListActivity.DETAIL);
        });

    }

    /**
     * Fills every GoodHolder field from an item_car view. It is called only once per newly
     * inflated view.
     */
    @SuppressWarnings("unchecked")
    private void assignViews(GoodHolder holder, View convertView) {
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
    }

    /**
     * Caches the item_car view lookups so that a recycled convertView skips findViewById.
     */
    class GoodHolder {
        private RoundedImageView itemCarImage;
        private TextView itemCarTittle;
        private TextView itemCarStandard;
        private TextView activityCarMoney;
        private TextView activityCarCount;
        private TextView activityCarNum;
        private LinearLayout activity_car_operate;
        private ImageView itemCarChoose;
        private ImageView activityCarSubract;
        private ImageView activityCarAdd;
    }

    /**
     * ListView adapter for the VIP entries of one order. It inflates with the outer mContext, so
     * it works only after onCreateViewHolder has run.
     */
    class MyBaseAdapter extends BaseAdapter {

        private List<VipOrderItemsBean.VipBean> goodsBeanList;

        public MyBaseAdapter(List<VipOrderItemsBean.VipBean> goodsBeanList) {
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
            // The list position serves as the id.
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GoodHolder goodHolder;
            // A holder is built and stored in the tag only for a freshly inflated view. A recycled
            // view returns its existing holder through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car, null);
                goodHolder = new GoodHolder();
                assignViews(goodHolder, convertView);
                convertView.setTag(goodHolder);
            } else {
                goodHolder = (GoodHolder) convertView.getTag();
            }

            final VipOrderItemsBean.VipBean goodsBean = goodsBeanList.get(position);
            // Title and image both come from the first series entry, so each VipBean needs a
            // non-empty series list. The image URL is SaveInfo.WEB_SERVER followed by litpic.
            goodHolder.itemCarTittle.setText(goodsBean.getSeries().get(0).getTitle());
            goodHolder.activityCarCount.setText("");
            goodHolder.activityCarMoney.setText(goodsBean.getPrice()+"");
            Glide.with(mContext).load(SaveInfo.WEB_SERVER + goodsBean.getSeries().get(0).getLitpic())
                    .asBitmap().into(goodHolder.itemCarImage);
            // Hides the quantity controls while keeping their space, leaves the cleared count text
            // visible and removes the selection mark, so the row only displays data.
            goodHolder.activity_car_operate.setVisibility(View.INVISIBLE);
            goodHolder.activityCarCount.setVisibility(View.VISIBLE);
            goodHolder.itemCarChoose.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Adapter for one order's action buttons, holding that order's id, money and number for the
     * screens and callbacks reached from doButton.
     */
    public class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> list;
        private LayoutInflater inflater;
        private String orderId = "";
        private String money = "";
        private String number = "";

        public ButtonAdapter(List<String> list, String orderId, String money, String number) {
            this.list = list;
            this.orderId = orderId;
            this.money = money;
            this.number = number;
            // Uses the outer mContext, which is set before any ButtonAdapter is created in
            // onBindViewHolder.
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.item_order_button, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ButtonAdapter.Holder myHolder = (ButtonAdapter.Holder) holder;
            // Each code is parsed with Integer.parseInt, so an entry with stray spaces throws
            // NumberFormatException. For example, "1, 8" splits into "1" and " 8".
            myHolder.item_order_button.setText(getButtonText(Integer.parseInt(list.get(position))));
            // The lambda keeps the bound position and parses the code again on click, so the click
            // handles the same code the label was built from.
            myHolder.item_order_button.setOnClickListener(v -> {
                Log.e(TAG, "onBindViewHolder: " + Integer.parseInt(list.get(position)));
                doButton(Integer.parseInt(list.get(position)));
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Codes 1, 2, 5 and 6 start screens with the order id. Code 1 also passes the money, and
         * codes 2 and 6 pass the order number to ReturnActivity. Codes 7, 8 and 9 go to the host
         * callbacks. A code with no case here makes the click do nothing.
         */
        private void doButton(int state) {
            switch (state) {
                case 1:
                    //订单支付
                    mContext.startActivity(new Intent(mContext, OrderPayActivity.class).putExtra("orderId", orderId).putExtra("money", money));
                    break;
                case 2:
                    //退货
                    mContext.startActivity(new Intent(mContext, ReturnActivity.class).putExtra("orderId", orderId).putExtra("orderNumber", number));
                    break;
                case 5:
                    //评价
                    mContext.startActivity(new Intent(mContext, EvaluateActivity.class).putExtra("orderId", orderId));
                    break;
                case 6:
                    mContext.startActivity(new Intent(mContext, ReturnActivity.class).putExtra("orderId", orderId).putExtra("orderNumber", number));
                    break;
                case 7:
                    if (delete != null) {
                        delete.onDelete(orderId);
                    }
                    break;
                case 8:
                    if (cancel != null) {
                        cancel.onCancel(orderId);
                    }
                    break;
                case 9:
                    if (receive != null) {
                        receive.onReceived(orderId);
                    }
                    break;
            }
        }

        /**
         * Maps codes 1 to 9 to button labels. Any other code gives an empty label and therefore a
         * blank button.
         */
        private String getButtonText(int state) {
            String string = "";
            switch (state) {
                case 1:
                    string = "付款";
                    break;
                case 2:
                    string = "退/换货";
                    break;
                case 3:
                    string = "提醒发货";
                    break;
                case 4:
                    string = "查看物流";
                    break;
                case 5:
                    string = "评价";
                    break;
                case 6:
                    string = "申请售后";
                    break;
                case 7:
                    string = "删除订单";
                    break;
                case 8:
                    string = "取消订单";
                    break;
                case 9:
                    string = "确认收货";
                    break;

            }
            return string;
        }

        /**
         * Holds the single text view that serves as the button.
         */
        class Holder extends RecyclerView.ViewHolder {
            private TextView item_order_button;

            public Holder(View view) {
                super(view);
                item_order_button = (TextView) view.findViewById(R.id.item_order_button);
            }


        }
    }

    /**
     * Host callback for the cancel button (code 8), given the order id as a string.
     */
    public interface Cancel {
        void onCancel(String orderId);
    }

    /**
     * Host callback for the delete button (code 7), given the order id as a string.
     */
    public interface Delete {
        void onDelete(String orderId);
    }

    /**
     * Host callback for the confirm-receipt button (code 9), given the order id as a string.
     */
    public interface Receive {
        void onReceived(String orderId);
    }
}
