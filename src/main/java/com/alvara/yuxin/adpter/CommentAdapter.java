/*
 * Binds CommentDataBean reviews into item_comment rows: an avatar from SaveInfo.WEB_SERVER plus
 * litpic with a fallback drawable, the review text, the nickname and a five-star grade. The stars
 * are set in two steps. First, grayed sets all five to icon_pingjia. Then the helper chosen by the
 * grade switches the leading stars to icon_pingjia_o. Rows are recycled, so the reset must come
 * first: otherwise a row that once showed five stars would keep them when it is rebound with grade
 * 2.
 */
package com.alvara.yuxin.adpter;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.CommentHolder;
import com.alvara.yuxin.bean.CommentDataBean;

public class CommentAdapter extends ListBaseAdapter<CommentDataBean> {

    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here because Glide in onBindViewHolder needs it, so a holder
        // must have been created before any bind.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentHolder commentHolder = (CommentHolder) holder;
        CommentDataBean commentDataBean = mDataList.get(position);
        // The placeholder stays on screen while the avatar loads, and it replaces the previous
        // row's image when a recycled holder is reused.
        Glide.with(mContext).load(SaveInfo.WEB_SERVER + commentDataBean.getLitpic()).asBitmap()
                .centerCrop()
                .placeholder(R.drawable.icouxiangon_wode_t)
                .into(commentHolder.itemCommentIv);
        commentHolder.activityGoodsDetailsEvaluateContent.setText(commentDataBean.getDes());
        commentHolder.activityGoodsDetailsEvaluateName.setText(commentDataBean.getNick());
        // This reset is the only thing that clears stars, so it must run before the switch on
        // every bind.
        grayed(commentHolder);
        // Example: for grade 3, all five stars are gray after grayed, and lightThreeStars then
        // lights stars 1 to 3, leaving 4 and 5 gray. A grade of 0, a negative grade or one above 5
        // matches no case and leaves every star gray.
        switch (commentDataBean.getGrade()) {
            case 1:
                lightOneStar(commentHolder);
                break;
            case 2:
                lightTwoStars(commentHolder);
                break;
            case 3:
                lightThreeStars(commentHolder);
                break;
            case 4:
                lightFourStars(commentHolder);
                break;
            case 5:
                lightFiveStars(commentHolder);
                break;
        }
    }

    /**
     * Sets every star to the unlit drawable, giving a known starting state for the lighting
     * helpers.
     */
    private void grayed(CommentHolder commentHolder) {
        commentHolder.activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia);
        commentHolder.activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia);
        commentHolder.activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia);
        commentHolder.activityGoodsEvaluateStar4.setImageResource(R.drawable.icon_pingjia);
        commentHolder.activityGoodsEvaluateStar5.setImageResource(R.drawable.icon_pingjia);
    }

    /**
     * Each helper below lights as many stars as its name says and relies on grayed having cleared
     * the rest.
     */
    private void lightOneStar(CommentHolder commentHolder) {
        commentHolder.activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightTwoStars(CommentHolder commentHolder) {
        commentHolder.activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightThreeStars(CommentHolder commentHolder) {
        commentHolder.activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightFourStars(CommentHolder commentHolder) {
        commentHolder.activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar4.setImageResource(R.drawable.icon_pingjia_o);
    }

    /**
     * This helper overwrites all five stars, so it is the only one whose result does not depend on
     * grayed having run.
     */
    private void lightFiveStars(CommentHolder commentHolder) {
        commentHolder.activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar4.setImageResource(R.drawable.icon_pingjia_o);
        commentHolder.activityGoodsEvaluateStar5.setImageResource(R.drawable.icon_pingjia_o);
    }
}
