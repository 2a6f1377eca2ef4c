/*
 * Supplies the two adapter methods ListBaseAdapter leaves open. Loading, paging and storing the
 * items stay in the base class and in whoever feeds it.
 */
package com.alvara.yuxin.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvara.library.base.ListBaseAdapter;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.MessageHolder;
import com.alvara.yuxin.bean.MessageDateBean;

/**
 * Message list: the date and the text of each message.
 */
public class MessageAdapter extends ListBaseAdapter<MessageDateBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This adapter only ever creates MessageHolder and ignores viewType, so the cast holds for
        // its own holders.
        MessageHolder messageHolder = (MessageHolder) holder;
        // position indexes mDataList directly, so it must lie within the base class's current
        // list.
        MessageDateBean bean = mDataList.get(position);
        // getCreate fills the date view and getContent fills the text view.
        messageHolder.itemMessageDate.setText(bean.getCreate());
        messageHolder.itemMessageContent.setText(bean.getContent());
    }
}
