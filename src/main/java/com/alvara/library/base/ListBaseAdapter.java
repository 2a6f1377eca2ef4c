/*
 * Keeps the shown items in mDataList, which subclasses read in onBindViewHolder. setDataList
 * replaces the items and addAll appends to them, and both redraw the whole list.
 */
package com.alvara.library.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的 RecyclerView 适配器，子类只需实现 onCreateViewHolder/onBindViewHolder。
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> mDataList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 替换全部数据（刷新或第一页）
     */
    public void setDataList(List<T> list) {
        mDataList.clear();
        // list must not be null; BaseListFragment replaces null with an empty list before calling
        // this.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据（加载更多）
     */
    public void addAll(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }
}
