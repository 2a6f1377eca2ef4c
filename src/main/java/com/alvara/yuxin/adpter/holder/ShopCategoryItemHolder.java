/*
 * Caches the container, rounded image, title and money text of one category item, so a binding
 * adapter can set them without searching the row again.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.yuxin.R;

public class ShopCategoryItemHolder extends RecyclerView.ViewHolder {

	public LinearLayout itemShopCategory;
	public RoundedImageView itemShopIv;
	public TextView itemShopCategoryTittle;
	public TextView itemShopCategoryMoney;

	/**
	 * The parameter is named view rather than itemView, but it is the same row view passed to the
	 * superclass and searched for children.
	 */
	public ShopCategoryItemHolder(View view) {
		super(view);
		assignViews(view);
	}

	private void assignViews(View view) {
		itemShopCategory = (LinearLayout) view
				.findViewById(R.id.item_shop_category);
		itemShopIv = (RoundedImageView) view.findViewById(R.id.item_shop_iv);
		itemShopCategoryTittle = (TextView) view
				.findViewById(R.id.item_shop_category_tittle);
		itemShopCategoryMoney = (TextView) view
				.findViewById(R.id.item_shop_category_money);
	}
}
