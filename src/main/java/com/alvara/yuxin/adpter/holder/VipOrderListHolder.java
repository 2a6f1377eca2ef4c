/*
 * Caches the same order-row views as OrderListHolder, plus one extra content text read from
 * item_vip_order_content. The constructor finds every child by id once, so an adapter can fill the
 * public fields on each bind.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.view.ListViewForScrollView;
import com.alvara.library.view.ScrollRecyclerView;
import com.alvara.yuxin.R;

public class VipOrderListHolder extends RecyclerView.ViewHolder {

	public TextView itemOrderNumber;
	public TextView itemOrderState;
	public LinearLayout item_order_list_layout;
	public ListViewForScrollView itemOrderList;
	public TextView itemOrderCount;
	public TextView itemOrderMoney;
	public ScrollRecyclerView itemOrderLRecyclerView;
	public TextView vipContent;

	public VipOrderListHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	private void assignViews(View view) {
		// These ids match those read by OrderListHolder, so a layout used with this holder must
		// define them as well as item_vip_order_content.
		item_order_list_layout = (LinearLayout) view.findViewById(R.id.item_order_list_layout);
		itemOrderNumber = (TextView) view
				.findViewById(R.id.item_order_number);
		itemOrderState = (TextView) view.findViewById(R.id.item_order_state);
		itemOrderList = (ListViewForScrollView) view.findViewById(R.id.item_order_list);
		itemOrderCount = (TextView) view.findViewById(R.id.item_order_count);
		itemOrderMoney = (TextView) view.findViewById(R.id.item_order_money);
		itemOrderLRecyclerView = (ScrollRecyclerView) view
				.findViewById(R.id.item_order_lRecyclerView);
		vipContent = (TextView) view.findViewById(R.id.item_vip_order_content);
	}
}
