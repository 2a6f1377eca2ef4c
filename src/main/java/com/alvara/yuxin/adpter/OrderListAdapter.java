/*
 * Shows a list of orders in a RecyclerView. Each row shows the goods count, total price, order
 * number and state text, lists its goods in a ListView through MyBaseAdapter, and has a horizontal
 * RecyclerView of action buttons through ButtonAdapter. The buttons come from the order's
 * comma-separated action codes. Tapping a button either starts the pay, return or evaluate screen,
 * or passes the order id to the Delete, Cancel or Receive callback set by the host. The inner
 * adapters use mContext, which is captured when holders are created. Tapping a goods row casts
 * that context to OrderListActivity.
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
import com.alvara.yuxin.adpter.holder.OrderListHolder;
import com.alvara.yuxin.bean.OrderItemBean;
import com.alvara.yuxin.shop.order.EvaluateActivity;
import com.alvara.yuxin.shop.order.OrderDetailActivity;
import com.alvara.yuxin.shop.order.OrderListActivity;
import com.alvara.yuxin.shop.order.OrderPayActivity;
import com.alvara.yuxin.shop.order.ReturnActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListAdapter extends ListBaseAdapter<OrderItemBean> {
    private static final String TAG = "OrderListAdapter";
    /**
     * Set from the parent in onCreateViewHolder and used by MyBaseAdapter, ButtonAdapter and
     * Glide. It stays null until the first holder is created. ButtonAdapter's constructor reads
     * it, so button adapters can only be built during binding.
     */
    private Context mContext;
    /**
     * Shared by the button RecyclerView of every order row, so button holders scrolled off in one
     * row can be reused by another row.
     */
    private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    /**
     * Optional callbacks set by the host. When one is null, tapping its button does nothing.
     */
    private Delete delete;
    private Cancel cancel;
    private Receive receive;
    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public void setDelete(Delete delete) {
        this.delete = delete;
    }

    public void setCancel(Cancel cancel) {
        this.cancel = cancel;
    }

    public interface Delete {
        void onDelete(String orderId);
    }
    public interface Cancel {
        void onCancel(String orderId);
    }
    public interface Receive {
        void onReceived(String orderId);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
        return new OrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderListHolder viewHolder = (OrderListHolder) holder;
        final OrderItemBean bean = mDataList.get(position);
        // The count is the size of the goods list, so getGoods() must not return null here.
        viewHolder.itemOrderCount.setText("共" + bean.getGoods().size() + "件");
        viewHolder.itemOrderMoney.setText("￥" + bean.getPrice());
        viewHolder.itemOrderNumber.setText("订单号：" + bean.getOrder_number());
        viewHolder.itemOrderState.setText(bean.getOrder_text());
        viewHolder.itemOrderLRecyclerView.setRecycledViewPool(viewPool);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // With horizontal orientation, stacking from the end pushes a short row of buttons toward
        // the end edge of the row.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.itemOrderLRecyclerView.setLayoutManager(linearLayoutManager);
        viewHolder.itemOrderLRecyclerView.setRecycledViewPool(viewPool);
        // Builds the button codes from the action string: "1,8" gives ["1","8"] and "9" gives
        // ["9"]. The action must be non-null because trim() is called on it. A blank action hides
        // the button row.
        List<String> list = new ArrayList<>();
        String action = bean.getAction();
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
        // List.remove(Object) drops only the first "7" entry, so "1,7" becomes ["1"]. Every
        // remaining entry is later passed to Integer.parseInt, so each must be a bare integer; "
        // 8" with a space would throw.
        if (list.contains("7")) {
            list.remove("7");
        }
        // The order id becomes a string by concatenation. Price and order number are passed
        // unchanged for the pay and return intents.
        ButtonAdapter buttonAdapter = new ButtonAdapter(list, "" + bean.getOrderid(), bean.getPrice(), bean.getOrder_number());
        viewHolder.itemOrderLRecyclerView.setAdapter(buttonAdapter);
        viewHolder.itemOrderList.setAdapter(new MyBaseAdapter(bean.getGoods()));
        // Opening the detail screen casts the context to OrderListActivity, so this adapter only
        // works inside that activity. Request code DETAIL lets the activity handle the result.
        viewHolder.itemOrderList.setOnItemClickListener((parent, view, position1, id) -> ((OrderListActivity) mContext).startActivityForResult(new Intent(mContext, OrderDetailActivity.class).putExtra("orderId", bean.getOrderid()), OrderListActivity.DETAIL));
    }

    /**
     * Read-only ListView adapter over one order's goods, reusing the cart item layout. Item ids
     * are simply the positions.
     */
    class MyBaseAdapter extends BaseAdapter {
        private List<OrderItemBean.GoodsBean> goodsBeanList;

        public MyBaseAdapter(List<OrderItemBean.GoodsBean> goodsBeanList) {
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
            // New views get a GoodHolder stored as their tag, and recycled views read it back, so
            // the view lookups run once per inflated view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car, null);
                goodHolder = new GoodHolder();
                assignViews(goodHolder, convertView);
                convertView.setTag(goodHolder);
            } else {
                goodHolder = (GoodHolder) convertView.getTag();
            }
            OrderItemBean.GoodsBean goodsBean = goodsBeanList.get(position);
            goodHolder.itemCarTittle.setText(goodsBean.getTitle());
            goodHolder.activityCarCount.setText("x" + goodsBean.getCount());
            goodHolder.activityCarMoney.setText("" + goodsBean.getPrice());
            // The image URL is the server base from SaveInfo followed by the goods' relative
            // litpic path.
            Glide.with(mContext).load(SaveInfo.WEB_SERVER + goodsBean.getLitpic()).asBitmap().into(goodHolder.itemCarImage);
            // Hides the cart layout's quantity controls and selection box and shows the xN count
            // instead, so each goods row displays without edit controls.
            goodHolder.activity_car_operate.setVisibility(View.INVISIBLE);
            goodHolder.activityCarCount.setVisibility(View.VISIBLE);
            goodHolder.itemCarChoose.setVisibility(View.GONE);
            return convertView;
        }
    }

    class GoodHolder {
        private ImageView itemCarChoose;
        private RoundedImageView itemCarImage;
        private TextView itemCarTittle;
        private TextView itemCarStandard;
        private TextView activityCarMoney;
        private TextView activityCarCount;
        private ImageView activityCarSubract;
        private TextView activityCarNum;
        private LinearLayout activity_car_operate;
        private ImageView activityCarAdd;

    }

    /**
     * Fills the holder with every view of the item_car layout. It is only called for freshly
     * inflated views.
     */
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
     * Holds one order's row of action buttons. Each list entry is a numeric state code. orderId,
     * money and number are carried into the intents that doButton starts.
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
            // Depends on the outer mContext, so onCreateViewHolder of the outer adapter must
            // already have run.
            inflater = (LayoutInflater.from(mContext));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_order_button, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Holder myHolder = (Holder) holder;
            // The code string is parsed for the label and again on click. A code with no label in
            // getButtonText shows an empty button.
            myHolder.item_order_button.setText(getButtonText(Integer.parseInt(list.get(position))));
            myHolder.item_order_button.setOnClickListener(v -> {
                Log.e(TAG, "onBindViewHolder: "+Integer.parseInt(list.get(position)));
                doButton(Integer.parseInt(list.get(position)));
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Code 1 starts OrderPayActivity with the id and money. Codes 2 and 6 both open
         * ReturnActivity with the id and order number, and 5 opens EvaluateActivity. Codes 7, 8
         * and 9 pass the id to the Delete, Cancel or Receive callback. Any other code, such as 3
         * or 4, does nothing.
         */
        private void doButton(int state) {
            switch (state) {
                case 1:
                    //付款
                    mContext.startActivity(new Intent(mContext, OrderPayActivity.class).putExtra("orderId", orderId).putExtra("money", money));
                    break;
                case 2:
                    mContext.startActivity(new Intent(mContext, ReturnActivity.class).putExtra("orderId", orderId).putExtra("orderNumber", number));
                    //退/换货
                    break;
                case 6:
                    //申请售后
                    mContext.startActivity(new Intent(mContext, ReturnActivity.class).putExtra("orderId", orderId).putExtra("orderNumber", number));
                    break;
                case 7:
                    if (delete != null) {
                        delete.onDelete(orderId);
                    }
                    //删除订单
                    break;
                case 8:
                    //取消订单
                    if (cancel != null) {
                        cancel.onCancel(orderId);
                    }
                    break;
                case 9:
                    //确认收货
                    if (receive != null) {
                        receive.onReceived(orderId);
                    }
                    break;

                case 5:
                    //评价
                    mContext.startActivity(new Intent(mContext, EvaluateActivity.class).putExtra("orderId", orderId));
                    break;
            }
        }

        class Holder extends RecyclerView.ViewHolder {
            private TextView item_order_button;

            public Holder(View view) {
                super(view);
                item_order_button = (TextView) view.findViewById(R.id.item_order_button);
            }
        }

        /**
         * Maps codes 1 to 9 to their button labels. Any other value returns the empty string.
         */
        private String getButtonText(int state) {
            String str = "";
            switch (state) {
                case 1:
                    str = "付款";
                    break;
                case 2:
                    str = "退/换货";
                    break;
                case 3:
                    str = "提醒发货";
                    break;
                case 4:
                    str = "查看物流";
                    break;
                case 5:
                    str = "评价";
                    break;
                case 6:
                    str = "申请售后";
                    break;
                case 7:
                    str = "删除订单";
                    break;
                case 8:
                    str = "取消订单";
                    break;
                case 9:
                    str = "确认收货";
                    break;
            }
            return str;
        }
    }
}
