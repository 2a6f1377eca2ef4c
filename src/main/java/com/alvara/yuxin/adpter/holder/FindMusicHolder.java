/*
 * Caches a parent row's title text and a nested RecyclerView, so each parent row can host its own
 * list of child items.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvara.yuxin.R;

public class FindMusicHolder extends RecyclerView.ViewHolder {

	public TextView itemFindMusicParentTv;
	public RecyclerView itemFindMusicParentList;

	public FindMusicHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	private void assignViews(View view) {
		// The field name ends in Tv while the id it reads ends in tittle.
		itemFindMusicParentTv = (TextView) view
				.findViewById(R.id.item_find_music_parent_tittle);
		itemFindMusicParentList = (RecyclerView) view
				.findViewById(R.id.item_find_music_parent_list);
	}
}
