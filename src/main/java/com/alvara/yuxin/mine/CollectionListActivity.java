/*
 * Shows the user's favourites as a paged list and lets each one be removed. The base list class
 * drives loading: it obtains the adapter from getListAdapter and the request from sendRequestData,
 * and the list is laid out in a single column with thin dividers. When the adapter reports an item
 * id through its callback, discollect sends it and on success calls onRefreshView.
 */
package com.alvara.yuxin.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseList2Activity;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.CollectionListAdapter;
import com.alvara.yuxin.bean.CollectItemBean;
import com.alvara.yuxin.bean.CollectListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import rx.Observable;

/**
 * Function: 收藏列表
 */
public class CollectionListActivity extends BaseList2Activity<CollectItemBean, CollectListBean> {

    private LoadingAlertDialog loadingAlertDialog;
    private Activity activity;
    private CollectionListAdapter adapter;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and this screen's own loading dialog are set up before super.onCreate, so both
        // already exist while the base class's onCreate runs.
        setContentView(R.layout.activity_list);
        activity = this;
        loadingAlertDialog = new LoadingAlertDialog(this);
        super.onCreate(savedInstanceState);
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("我的收藏");
        back.setOnClickListener(view -> {
            finish();

        });
    }

    @Override
    protected ListBaseAdapter<CollectItemBean> getListAdapter() {
        // The callback receives the id of the list item whose removal was requested.
        adapter = new CollectionListAdapter(id -> {
            discollect(id);
        });
        return adapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return new DividerDecoration.Builder(activity).setHeight(R.dimen.dp_066).setColorResource(R.color.bottomLine_db).build();
    }


    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected Observable<CollectListBean> sendRequestData() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        // Requests the page held in the base class's page field, with "12" as the other paging
        // argument, signed with uid, sign and a seconds timestamp like the removal call.
        return ApiHttp.http.getCollectList(StringUtils.getUrlHeader(uid + "", token, time + ""),
                        "12", page + "");
    }

    /**
     * 取消收藏
     */
    private void discollect(String id) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.discollect(StringUtils.getUrlHeader(uid + "", token, time + ""),
                id + "")).subscribe(baseBean -> {
            loadingAlertDialog.dismiss();
            // Only a success response triggers a refresh; failures go to isError or to dealError,
            // which is also handed the dialog.
            if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                onRefreshView();
            }
        }, throwable -> dealError(throwable, loadingAlertDialog));
    }
}
