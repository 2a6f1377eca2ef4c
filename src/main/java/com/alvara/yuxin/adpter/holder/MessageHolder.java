/*
 * Caches the date text, icon and content text of one message row, found once per holder so a
 * recycled row is rebound without new lookups.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.yuxin.R;

public class MessageHolder extends RecyclerView.ViewHolder {

	public TextView itemMessageDate;
	public ImageView itemMessageIcon;
	public TextView itemMessageContent;

	public MessageHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	/**
	 * A cast fails with ClassCastException if the layout uses another view type for one of these
	 * ids.
	 */
	private void assignViews(View view) {
		itemMessageDate = (TextView) view.findViewById(R.id.item_message_date);
		itemMessageIcon = (ImageView) view
				.findViewById(R.id.item_message_icon);
		itemMessageContent = (TextView) view
				.findViewById(R.id.item_message_content);
	}
}
