/*
 * Binds CollectItemBean favourites into item_swipe_recycler rows that show the title, the price
 * prefixed with ￥, and a cover loaded from SaveInfo.WEB_SERVER plus litpic. A tap on the row's
 * main view opens ShopDetailActivity for that book. A tap on the menu view hands the book id to
 * the OnDelete callback given at construction, so removal is left to the caller.
 */
package com.alvara.yuxin.adpter;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.CollectionListHolder;
import com.alvara.yuxin.bean.CollectItemBean;
import com.alvara.yuxin.shop.ShopDetailActivity;

public class CollectionListAdapter extends ListBaseAdapter<CollectItemBean> {

    private Context mContext;
    private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public CollectionListAdapter(OnDelete onDelete) {
        this.onDelete = onDelete;
    }

    private OnDelete onDelete;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept for Glide and for starting activities from click handlers, so
        // bindings rely on a holder having been created first.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_swipe_recycler, parent, false);
        return new CollectionListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CollectionListHolder viewHolder = (CollectionListHolder) holder;
        final CollectItemBean bean = mDataList.get(position);
        viewHolder.itemCarTittle.setText(bean.getTitle());
        viewHolder.itemCarMoney.setText("￥" + bean.getPrice());
        Glide.with(mContext).load(SaveInfo.WEB_SERVER + bean.getLitpic()).asBitmap().centerCrop().into(viewHolder.itemCarIv);
        // bookid is parsed with Integer.parseInt before it goes into the "id" extra: "12" sends
        // 12, while a non-numeric or empty id throws NumberFormatException inside the click.
        viewHolder.main.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, ShopDetailActivity.class).putExtra("id", Integer.parseInt(bean.getBookid()))));
        // The callback is called without a null check, so the adapter needs a non-null OnDelete
        // whenever the menu view can be tapped.
        viewHolder.itemCarMenu.setOnClickListener(view -> onDelete.delete(bean.getBookid() + ""));
    }

    public interface OnDelete {
        void delete(String id);
    }


}
