/*
 * Shows a two-level list of audio categories: each outer row holds a FindArticleTypeBean title
 * above a horizontal inner RecyclerView of that category's articles. On each bind, the outer row
 * gives its inner list the shared viewPool, a new horizontal LinearLayoutManager and a new
 * MyAdapter for that category. Tapping an inner item builds a playlist from every article in the
 * same category and opens MusicActivity at the tapped item. MyAdapter reads the outer mContext, so
 * it works only after the outer onCreateViewHolder has run.
 */
package com.alvara.yuxin.adpter;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.FindMusicChildHolder;
import com.alvara.yuxin.adpter.holder.FindMusicHolder;
import com.alvara.yuxin.bean.FindArticleBean;
import com.alvara.yuxin.bean.FindArticleTypeBean;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.music.MusicsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * One pool is shared by every inner list, so item views that scroll off in one category can be
     * reused in another. This works because every inner list creates the same FindMusicChildHolder
     * layout.
     */
    private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public FindMusicAdapter(List<FindArticleTypeBean> findArticleTypeBeans) {
        this.findArticleBeans = findArticleTypeBeans;
    }

    private List<FindArticleTypeBean> findArticleBeans;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_find_music_parent, parent, false);
        return new FindMusicHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FindMusicHolder findMusicHolder = (FindMusicHolder) holder;
        FindArticleTypeBean findArticleBean = findArticleBeans.get(position);
        findMusicHolder.itemFindMusicParentTv.setText(findArticleBean.getTitle());
        findMusicHolder.itemFindMusicParentList.setRecycledViewPool(viewPool);
        // The layout manager and adapter are made fresh on every bind, so a recycled outer row
        // shows its new category's articles instead of the previous category's.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        findMusicHolder.itemFindMusicParentList.setLayoutManager(linearLayoutManager);
        MyAdapter myAdapter = new MyAdapter(findArticleBean);
        findMusicHolder.itemFindMusicParentList.setAdapter(myAdapter);
    }

    @Override
    public int getItemCount() {
        return findArticleBeans.size();
    }


    /**
     * A non-static inner class, so it can use the outer adapter's mContext for inflating and for
     * Glide.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FindArticleBean> articleBeans;
        private FindArticleTypeBean findArticleBean;

        public MyAdapter(FindArticleTypeBean findArticleBean) {
            // The category's article list is used as returned, with no copy, and it backs both the
            // row count and the playlist.
            this.articleBeans = findArticleBean.getArticle();
            this.findArticleBean = findArticleBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout_width and layout_height of the item's
            // root view, so RecyclerView applies its default layout params to each item.
            return new FindMusicChildHolder(LayoutInflater.from(mContext).inflate(R.layout.item_find_music_child, null));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final FindMusicChildHolder myHolder = (FindMusicChildHolder) holder;
            Glide.with(mContext).load(SaveInfo.WEB_SERVER + articleBeans.get(position).getLitpic()).asBitmap().centerCrop().into(myHolder.itemFindMusicChildIv);
            myHolder.itemFindMusicChildTittle.setText(articleBeans.get(position).getTitle());
            myHolder.itemFindMusicChildLayout.setOnClickListener(view -> {
                List<MusicsBean> musicsBeans = new ArrayList<>();
                for (FindArticleBean articleBean : articleBeans) {
                    // As in the flat list, the category title is shared by every entry and cid
                    // must parse as a long, or the tap throws before any activity starts.
                    MusicsBean bean = new MusicsBean(2, articleBean.getAid(), articleBean.getTitle(),
                            findArticleBean.getTitle(), Long.parseLong(articleBean.getCid()),
                            SaveInfo.WEB_SERVER + articleBean.getAdjunct(), articleBean.getContent(),
                            SaveInfo.WEB_SERVER + articleBean.getLitpic(), "", "", "",
                            1, "", "");
                    musicsBeans.add(bean);
                }
                // The position sent is the index within this category, which matches the tapped
                // item's index in the playlist built just above.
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
}
