/*
 * Caches the views of one order row: number, state, count and money texts, a container, and two
 * nested scrolling lists, a ListViewForScrollView and a ScrollRecyclerView. All of them are found
 * by id once in the constructor, and an adapter fills these public fields on each bind.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.view.ListViewForScrollView;
import com.alvara.library.view.ScrollRecyclerView;
import com.alvara.yuxin.R;

public class OrderListHolder extends RecyclerView.ViewHolder {

	public TextView itemOrderNumber;
	public TextView itemOrderState;
	/**
	 * Unlike the other fields, this one uses an underscore name, matching its layout id
	 * item_order_list_layout.
	 */
	public LinearLayout item_order_list_layout;
	public ListViewForScrollView itemOrderList;
	public TextView itemOrderCount;
	public TextView itemOrderMoney;
	public ScrollRecyclerView itemOrderLRecyclerView;

	public OrderListHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	private void assignViews(View view) {
		item_order_list_layout = (LinearLayout) view.findViewById(R.id.item_order_list_layout);
		itemOrderNumber = (TextView) view
				.findViewById(R.id.item_order_number);
		itemOrderState = (TextView) view.findViewById(R.id.item_order_state);
		itemOrderList = (ListViewForScrollView) view.findViewById(R.id.item_order_list);
		itemOrderCount = (TextView) view.findViewById(R.id.item_order_count);
		itemOrderMoney = (TextView) view.findViewById(R.id.item_order_money);
		itemOrderLRecyclerView = (ScrollRecyclerView) view
				.findViewById(R.id.item_order_lRecyclerView);
	}
}
