/*
 * Shows video list items with a like count and a cover image loaded from SaveInfo.WEB_SERVER plus
 * the icon path. The like icon reflects the item's is_like value, and tapping it is reported to
 * the OnLick callback given to the constructor.
 */
package com.alvara.yuxin.adpter;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.VideoListHolder;
import com.alvara.yuxin.bean.VideoListBean;

public class VideoListAdapter extends ListBaseAdapter<VideoListBean> {
    private Context mContext;

    private OnLick onLick;

    public VideoListAdapter(OnLick onLick) {
        this.onLick=onLick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_find_video, parent, false);
        return new VideoListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoListHolder viewHolder= (VideoListHolder) holder;
        VideoListBean bean=mDataList.get(position);
        viewHolder.itemFindImageCount.setText(""+bean.getNumber_like());

        Glide.with(mContext).load(SaveInfo.WEB_SERVER +bean.getIcon()).asBitmap().centerCrop().into(viewHolder.itemFindImageIv);
        // An is_like of 0 selects icon_zan and any other value selects icon_zan_o. The chosen
        // drawable is set as Glide's placeholder for the like view.
        Glide.with(mContext).load("").placeholder(bean.getIs_like()==0?R.drawable.icon_zan:R.drawable.icon_zan_o).into(viewHolder.itemFindImageLike);
        viewHolder.itemFindImageLike.setOnClickListener(view -> {
            if (onLick!=null){
                // Passes the id as a string, the tapped ImageView and the bound position, so the
                // caller can update the icon. A null callback makes the tap do nothing.
                onLick.lick(""+bean.getId(), (ImageView) view, position);
            }
        });
    }

    public interface OnLick{
        void lick(String id,ImageView imageView,int position);
    }
}
