/*
 * Shows the comment list of one item in a single-column list, using the paged-list behaviour of
 * BaseList2Activity. The item id comes from the launching intent's "id" extra. sendRequestData
 * builds a signed header from the stored uid and sign and asks ApiHttp for that item's comments.
 * The base class feeds the CommentBean result to CommentAdapter.
 */
package com.alvara.yuxin.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseList2Activity;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.StringUtils;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.CommentAdapter;
import com.alvara.yuxin.bean.CommentBean;
import com.alvara.yuxin.bean.CommentDataBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import rx.Observable;

public class CommentActivity extends BaseList2Activity<CommentDataBean,CommentBean> {

    private CommentAdapter adapter;
    /**
     * Starts as an empty string, then is replaced by the intent extra. It is null if the intent
     * carries no "id".
     */
    private String id="";

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
        initHeader();
        // The layout, header and id are set before super.onCreate, so they are already in place if
        // the base onCreate starts the first request.
        id=getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("评价");
        back.setOnClickListener(view->{
            finish();
        });
    }

    @Override
    protected ListBaseAdapter<CommentDataBean> getListAdapter() {
        adapter=new CommentAdapter();
        return adapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return null;
    }

    @Override
    protected Observable<CommentBean> sendRequestData() {
        // The time is in whole seconds; for example 5250 ms becomes 5. The same value feeds both
        // the token and the header, so the two always agree.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        // The request needs the header built from uid, token and time plus the item id read in
        // onCreate.
        return ApiHttp.http.getShopComment(StringUtils.getUrlHeader(uid+"",token,time+""),id);
    }

    @Override
    protected void initLayoutManager() {
        // A vertical linear list, unlike the two-column grid used by BabyFragment.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }
    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }
}
