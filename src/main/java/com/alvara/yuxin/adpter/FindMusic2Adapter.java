/*
 * Shows a flat list of FindArticleBean audio items, each with a cover and a title. Tapping any
 * item builds a playlist with one MusicsBean for every article in the list, not only the tapped
 * one. It then opens MusicActivity with that playlist, "from" set to 1 and the tapped position.
 * The playlist keeps the list's order, so the position points at the tapped item inside it.
 */
package com.alvara.yuxin.adpter;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.FindMusicChildHolder;
import com.alvara.yuxin.bean.FindArticleBean;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.music.MusicsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindMusic2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The list is kept as passed, and both getItemCount and the click handler read it when they
     * run.
     */
    private List<FindArticleBean> articleBeans;

    public FindMusic2Adapter(List<FindArticleBean> articleBeans) {
        this.articleBeans = articleBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_find_music_child2, parent, false);
        return new FindMusicChildHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FindMusicChildHolder myHolder = (FindMusicChildHolder) holder;
        // The bean for the tapped row; its title becomes the fourth MusicsBean argument for every
        // playlist entry.
        FindArticleBean findArticleBean = articleBeans.get(position);
        Glide.with(mContext).load(SaveInfo.WEB_SERVER + findArticleBean.getLitpic()).asBitmap().centerCrop().into(myHolder.itemFindMusicChildIv);
        myHolder.itemFindMusicChildTittle.setText(findArticleBean.getTitle());
        myHolder.itemFindMusicChildLayout.setOnClickListener(view -> {
            List<MusicsBean> musicsBeans = new ArrayList<>();
            for (FindArticleBean articleBean : articleBeans) {
                // Except for that shared title, each field comes from its own article: the adjunct
                // and litpic are prefixed with WEB_SERVER, and cid goes through Long.parseLong,
                // which throws for an empty or non-numeric cid and stops the whole tap.
                MusicsBean bean = new MusicsBean(2, articleBean.getAid(), articleBean.getTitle(),
                        findArticleBean.getTitle(), Long.parseLong(articleBean.getCid()),
                        SaveInfo.WEB_SERVER + articleBean.getAdjunct(), articleBean.getContent(),
                        SaveInfo.WEB_SERVER + articleBean.getLitpic(), "", "", "",
                        1, "", "");
                musicsBeans.add(bean);
            }
            // The playlist is empty only when articleBeans is empty. In that case a toast is shown
            // instead of opening the player.
            if (musicsBeans.size() == 0) Toast.makeText(mContext, "暂无可听音频", Toast.LENGTH_SHORT).show();
            else mContext.startActivity(new Intent(mContext, MusicActivity.class)
                    .putExtra("list", (Serializable) musicsBeans)
                    .putExtra("from", 1)
                    .putExtra("position", position));
        });
    }

    @Override
    public int getItemCount() {
        return articleBeans.size();
    }
}
