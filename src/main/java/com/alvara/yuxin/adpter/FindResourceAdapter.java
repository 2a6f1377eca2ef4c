/*
 * Binds FindArticleBean articles from the list held by ListBaseAdapter into item_find_article rows
 * with a title, the content text and a center-cropped cover. The cover URL is SaveInfo.WEB_SERVER
 * followed by litpic. No click handling is attached, so taps on these rows are left to other code.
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
import com.alvara.yuxin.adpter.holder.FindResourceHolder;
import com.alvara.yuxin.bean.FindArticleBean;

public class FindResourceAdapter extends ListBaseAdapter<FindArticleBean> {

    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured for the Glide call in onBindViewHolder, which relies on a holder
        // having been created first.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_find_article, parent, false);
        return new FindResourceHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FindResourceHolder findResourceHolder = (FindResourceHolder) holder;
        FindArticleBean findArticleBean = mDataList.get(position);
        findResourceHolder.itemFindArticleTittle.setText(findArticleBean.getTitle());
        findResourceHolder.itemFindArticleContent.setText(findArticleBean.getContent());
        // litpic is appended to SaveInfo.WEB_SERVER by plain string concatenation, with no
        // separator added between them.
        Glide.with(mContext).load(SaveInfo.WEB_SERVER + findArticleBean.getLitpic()).asBitmap().centerCrop().into(findResourceHolder.itemFindArticleIv);
    }
}
