/*
 * Caches the child views of one list row: the constructor hands the row view to
 * RecyclerView.ViewHolder, then looks up each child by id once, so an adapter can fill the public
 * fields on every bind without searching the view tree again.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.yuxin.R;

public class CollectionListHolder extends RecyclerView.ViewHolder {

	public LinearLayout main;
	public RoundedImageView itemCarIv;
	public TextView itemCarTittle;
	public TextView itemCarMoney;
	public TextView activityCarCount;
	public TextView itemCarMenu;

	public CollectionListHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	/**
	 * Each lookup searches only below the given row view; an id absent from that layout leaves its
	 * field null.
	 */
	private void assignViews(View view) {
		main = (LinearLayout) view.findViewById(R.id.main);
		itemCarIv = (RoundedImageView) view.findViewById(R.id.item_car_iv);
		itemCarTittle = (TextView) view.findViewById(R.id.item_car_tittle);
		itemCarMoney = (TextView) view.findViewById(R.id.item_car_money);
		activityCarCount = (TextView) view
				.findViewById(R.id.activity_car_count);
		itemCarMenu = (TextView) view.findViewById(R.id.item_car_menu);
	}
}
