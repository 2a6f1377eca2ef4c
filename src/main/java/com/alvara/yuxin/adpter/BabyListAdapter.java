/*
 * Binds VideoListBean items from the list held by ListBaseAdapter into item_find_image rows. Each
 * row shows the like count as text, an image loaded from SaveInfo.WEB_SERVER plus the item's path,
 * and a like icon chosen by is_like. Taps on the like icon go to the OnLick callback given at
 * construction, so the caller decides what a like does and updates the icon.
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

public class BabyListAdapter extends ListBaseAdapter<VideoListBean> {

    private Context mContext;

    public BabyListAdapter(OnLick onLick) {
        this.onLick = onLick;
    }

    private OnLick onLick;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured when a holder is created so that onBindViewHolder can pass it to
        // Glide; binding depends on a holder having been created first.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_find_image, parent, false);
        return new VideoListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        VideoListHolder viewHolder = (VideoListHolder) holder;
        final VideoListBean bean = mDataList.get(position);
        viewHolder.itemFindImageCount.setText(bean.getNumber_like() + "");
        Glide.with(mContext).load(SaveInfo.WEB_SERVER + bean.getPath()).asBitmap().centerCrop().into(viewHolder.itemFindImageIv);
        // The icon comes only from the placeholder of a load of an empty string: is_like equal to
        // 0 gives icon_zan, and any other value gives icon_zan_o.
        Glide.with(mContext).load("").placeholder(bean.getIs_like() == 0 ? R.drawable.icon_zan : R.drawable.icon_zan_o).into(viewHolder.itemFindImageLike);
        viewHolder.itemFindImageLike.setOnClickListener(view -> {
            // With no callback, the tap does nothing; otherwise it passes the id as text, the
            // tapped view (cast to ImageView) and the position captured at bind time.
            if(onLick!=null)onLick.lick(bean.getId() + "", (ImageView) view, position);
        });
    }

    public interface OnLick {
        void lick(String Id, ImageView view, int position);
    }



}
