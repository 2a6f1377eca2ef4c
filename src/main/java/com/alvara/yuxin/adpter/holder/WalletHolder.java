/*
 * Caches four text views of one wallet row (withdraw, target, surplus and date), each found by id
 * once in the constructor for reuse across binds.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvara.yuxin.R;

public class WalletHolder extends RecyclerView.ViewHolder {

	public TextView itemWalletWithdraw;
	public TextView itemWalletTo;
	public TextView itemWalletSurplus;
	public TextView itemWalletDate;

	public WalletHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	/**
	 * Every cast is to TextView; a differing view type in the layout throws ClassCastException.
	 */
	private void assignViews(View view) {
		itemWalletWithdraw = (TextView) view
				.findViewById(R.id.item_wallet_withdraw);
		itemWalletTo = (TextView) view.findViewById(R.id.item_wallet_to);
		itemWalletSurplus = (TextView) view
				.findViewById(R.id.item_wallet_surplus);
		itemWalletDate = (TextView) view.findViewById(R.id.item_wallet_date);
	}
}
