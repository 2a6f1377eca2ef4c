/*
 * Caches an image, a title and a content text for one row; each is looked up by id once in the
 * constructor, so binding a recycled holder only sets values.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.yuxin.R;

public class FindResourceHolder extends RecyclerView.ViewHolder {

	public RoundedImageView itemFindArticleIv;
	public TextView itemFindArticleTittle;
	public TextView itemFindArticleContent;

	public FindResourceHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	/**
	 * A field stays null when its id is absent from the inflated row layout.
	 */
	private void assignViews(View view) {
		itemFindArticleIv = (RoundedImageView) view
				.findViewById(R.id.item_find_article_iv);
		itemFindArticleTittle = (TextView) view
				.findViewById(R.id.item_find_article_tittle);
		itemFindArticleContent = (TextView) view
				.findViewById(R.id.item_find_article_content);
	}
}
