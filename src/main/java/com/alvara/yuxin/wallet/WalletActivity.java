/*
 * Shows the user's wallet totals in a header above a paged list of DrawsBean rows.
 * BaseList2Activity drives loading: it calls sendRequestData for each page, 12 rows at a time, and
 * passes each WalletBean reply to the callback given to setResult. That callback fills the header
 * and wires the withdraw button, which opens DrawActivity with the allowed amount. The header view
 * is built and added to mRecyclerViewAdapter right after super.onCreate, before any response can
 * fill it.
 */
package com.alvara.yuxin.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseList2Activity;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.DensityUtil;
import com.alvara.library.utils.StringUtils;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.WalletAdapter;
import com.alvara.yuxin.bean.DrawsBean;
import com.alvara.yuxin.bean.WalletBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import rx.Observable;

public class WalletActivity extends BaseList2Activity<DrawsBean,WalletBean> {


    private WalletAdapter adapter;

    private TextView headerWalletMoney;
    private TextView headerWalletBtn;
    private TextView headerWalletIntegral;
    private TextView headerWalletScholarship;

    /**
     * Replaced by every response; the withdraw button reads it when tapped, so it uses the latest
     * load.
     */
    private WalletBean walletBean;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);

        initHeader();
        // The header fields are found here, so they exist before the setResult callback writes to
        // them.
        mRecyclerViewAdapter.addHeaderView(getHeaderView());

        // Runs for each response, so the header always shows the most recent totals.
        setResult(response -> {
           walletBean  = (WalletBean) response;

            headerWalletMoney.setText("￥"+walletBean.getData().getAllowDraw());
            headerWalletIntegral.setText("积分："+walletBean.getData().getIntegral());
            headerWalletScholarship.setText("奖学金："+walletBean.getData().getMoney());
            // Set again on each response, replacing the earlier listener.
            headerWalletBtn.setOnClickListener(walletView->{
                // Nothing happens for an empty or zero amount: "0.00" parses to 0 and is ignored,
                // while "12.5" opens DrawActivity with "allow" set to "12.5".
                if (!TextUtils.isEmpty(walletBean.getData().getAllowDraw()) && Double.parseDouble(walletBean.getData().getAllowDraw()) != 0 )
                startActivity(new Intent(this,DrawActivity.class).putExtra("allow",walletBean.getData().getAllowDraw()));
            });
        });



    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("我的钱包");
        back.setOnClickListener(view-> finish());
    }

    @Override
    protected ListBaseAdapter<DrawsBean> getListAdapter() {
        adapter = new WalletAdapter();
        return adapter;
    }
    @Override
    protected DividerDecoration getDivider() {
        return null;
    }
    @Override
    protected Observable<WalletBean> sendRequestData() {
        // Signs the request the same way DrawActivity does: a seconds timestamp combined with the
        // saved uid and sign.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");

        loadingAlertDialog.show();
        // page comes from the base class; the page size is fixed at 12.
        return ApiHttp.http.getWallet(StringUtils.getUrlHeader(uid + "", token, time + ""),page+"","12");
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private View getHeaderView(){
        // Inflated without a parent, so the layout params are set by hand in assignViews.
        View mView = LayoutInflater.from(this).inflate(R.layout.header_wallet,null);
        assignViews(mView);
        return mView;
    }
    private void assignViews(View mView){
        // Makes the header as wide as the screen, via DensityUtil.getWidth, and only as tall as
        // its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.getWidth(this),ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(layoutParams);
        headerWalletMoney = mView.findViewById(R.id.header_wallet_money);
        headerWalletBtn = mView.findViewById(R.id.header_wallet_btn);
        headerWalletIntegral = mView.findViewById(R.id.header_wallet_integral);
        headerWalletScholarship = mView.findViewById(R.id.header_wallet_scholarship);

    }

}
