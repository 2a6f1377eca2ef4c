/*
 * Holds the views of one comment row (a container, an image, a name, five separate star images and
 * the content text), each found by id once when the holder is built so a binding adapter can set
 * them directly.
 */
package com.alvara.yuxin.adpter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.yuxin.R;

public class CommentHolder extends RecyclerView.ViewHolder {

	public LinearLayout activityGoodsDetailsEvaluate;
	public ImageView itemCommentIv;
	public TextView activityGoodsDetailsEvaluateName;
	/**
	 * The five stars are separate fields rather than an array, so code that shows a rating has to
	 * address each of them by name.
	 */
	public ImageView activityGoodsEvaluateStar1;
	public ImageView activityGoodsEvaluateStar2;
	public ImageView activityGoodsEvaluateStar3;
	public ImageView activityGoodsEvaluateStar4;
	public ImageView activityGoodsEvaluateStar5;
	public TextView activityGoodsDetailsEvaluateContent;

	public CommentHolder(View itemView) {
		super(itemView);
		assignViews(itemView);
	}

	/**
	 * A cast here throws ClassCastException if the layout declares a different view type under one
	 * of these ids.
	 */
	private void assignViews(View view) {
		activityGoodsDetailsEvaluate = (LinearLayout) view
				.findViewById(R.id.activity_goods_details_evaluate);
		itemCommentIv = (ImageView) view.findViewById(R.id.item_comment_iv);
		activityGoodsDetailsEvaluateName = (TextView) view
				.findViewById(R.id.activity_goods_details_evaluate_name);
		activityGoodsEvaluateStar1 = (ImageView) view
				.findViewById(R.id.activity_goods_evaluate_star1);
		activityGoodsEvaluateStar2 = (ImageView) view
				.findViewById(R.id.activity_goods_evaluate_star2);
		activityGoodsEvaluateStar3 = (ImageView) view
				.findViewById(R.id.activity_goods_evaluate_star3);
		activityGoodsEvaluateStar4 = (ImageView) view
				.findViewById(R.id.activity_goods_evaluate_star4);
		activityGoodsEvaluateStar5 = (ImageView) view
				.findViewById(R.id.activity_goods_evaluate_star5);
		activityGoodsDetailsEvaluateContent = (TextView) view
				.findViewById(R.id.activity_goods_details_evaluate_content);
	}

}
