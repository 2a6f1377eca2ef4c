/*
 * Shows shop category items in a RecyclerView: each item's title, its price prefixed with ￥, and a
 * center-cropped image that Glide loads from SaveInfo.WEB_SERVER plus the item's litpic path.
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
import com.alvara.yuxin.adpter.holder.ShopCategoryItemHolder;
import com.alvara.yuxin.bean.ShopListItemBean;

public class ShopCategoryItemAdapter extends ListBaseAdapter<ShopListItemBean> {

    /**
     * Captured from the parent in onCreateViewHolder so that Glide has a context when binding. It
     * is null until the first holder is created.
     */
    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_category_item, parent, false);
        return new ShopCategoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopCategoryItemHolder viewHolder = (ShopCategoryItemHolder) holder;
        ShopListItemBean bean = mDataList.get(position);
        viewHolder.itemShopCategoryTittle.setText(bean.getTitle());
        viewHolder.itemShopCategoryMoney.setText("￥" + bean.getPrice());
        Glide.with(mContext).load(SaveInfo.WEB_SERVER + bean.getLitpic()).asBitmap().centerCrop().into(viewHolder.itemShopIv);
    }
}
