/*
 * Caches the container, rounded image and title of one child row, looked up once in the
 * constructor so later binds reuse the same references.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.yuxin.R;

public class FindMusicChildHolder extends RecyclerView.ViewHolder {

	public LinearLayout itemFindMusicChildLayout;
	public RoundedImageView itemFindMusicChildIv;
	public TextView itemFindMusicChildTittle;

	public FindMusicChildHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	/**
	 * These lookups run after super(itemView) because Java requires the superclass constructor
	 * first; a missing id leaves its field null.
	 */
	private void assignViews(View view) {
		itemFindMusicChildLayout = (LinearLayout) view
				.findViewById(R.id.item_find_music_child_layout);
		itemFindMusicChildIv = (RoundedImageView) view
				.findViewById(R.id.item_find_music_child_iv);
		itemFindMusicChildTittle = (TextView) view
				.findViewById(R.id.item_find_music_child_tittle);
	}
}
