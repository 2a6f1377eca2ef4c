/*
 * Binds withdrawal records from the inherited data list into wallet rows, showing the date,
 * remaining cash, destination account and amount withdrawn.
 */
package com.alvara.yuxin.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvara.library.base.ListBaseAdapter;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.holder.WalletHolder;
import com.alvara.yuxin.bean.DrawsBean;

public class WalletAdapter extends ListBaseAdapter<DrawsBean> {

    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured so the row layout can be inflated.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet, parent, false);
        return new WalletHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletHolder walletHolder = (WalletHolder) holder;
        DrawsBean drawsBean = mDataList.get(position);
        walletHolder.itemWalletDate.setText(drawsBean.getDraw_at());
        // Each label is built by concatenation. For example, getCash() of 12.5 shows "剩余12.5元",
        // and getMoney() of 50 shows "提现50元".
        walletHolder.itemWalletSurplus.setText("剩余" + drawsBean.getCash() + "元");
        walletHolder.itemWalletTo.setText("到" + drawsBean.getAlipay());
        walletHolder.itemWalletWithdraw.setText("提现" + drawsBean.getMoney() + "元");

    }
}
