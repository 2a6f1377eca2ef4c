/*
 * Caches a rounded image, a second image and a count text for one row, each looked up by id once
 * when the holder is created.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.yuxin.R;

public class VideoListHolder extends RecyclerView.ViewHolder {

	public RoundedImageView itemFindImageIv;
	public ImageView itemFindImageLike;
	public TextView itemFindImageCount;

	public VideoListHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	/**
	 * All three lookups search only within the row view given to the constructor; a missing id
	 * yields null.
	 */
	private void assignViews(View view) {
		itemFindImageIv = (RoundedImageView) view
				.findViewById(R.id.item_find_image_iv);
		itemFindImageLike = (ImageView) view
				.findViewById(R.id.item_find_image_like);
		itemFindImageCount = (TextView) view
				.findViewById(R.id.item_find_image_count);
	}
}
