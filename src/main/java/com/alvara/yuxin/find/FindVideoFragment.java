/*
 * Shows a paged list of videos under a horizontal strip of category tabs, and plays a tapped video
 * fullscreen. Once the view exists, getType fetches the category index and stores it in
 * findResourceIndexBean. It then attaches MyAdapter to the tab strip, sets cid to the first
 * category and refreshes the list. sendRequestData pages the inherited list by cid, while the
 * field type holds the selected tab position shared by MyAdapter's binding and its click handler.
 * MyAdapter reads findResourceIndexBean directly, so it can only work after that field is set.
 */
package com.alvara.yuxin.find;

import com.alvara.yuxin.util.SaveInfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseListFragment;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.base.ListResponse;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.FindResourceAdapter;
import com.alvara.yuxin.bean.FindArticleBean;
import com.alvara.yuxin.bean.FindArticleTypeBean;
import com.alvara.yuxin.bean.FindResourceIndexBean;
import com.alvara.yuxin.util.ApiHttp;

import java.util.List;

import rx.Observable;

public class FindVideoFragment extends BaseListFragment<FindArticleBean> {
    private static final String TAG = "FindResourceFragment";
    /**
     * Category id sent with each page request; it stays empty until getType picks the first
     * category and changes whenever a different tab is clicked.
     */
    private String cid = "";
    private FindResourceAdapter adapter;
    /**
     * The horizontal tab strip, separate from the inherited mRecyclerView that shows the video
     * rows.
     */
    private RecyclerView fragmentFindList;

    //点击了那一个标签
    private int type = 0;

    @Override
    public Class getLoginClass() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_resource, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset so a recreated view highlights the first tab, matching the first category that
        // getType puts in cid.
        type = 0;
        assignViews(view);
        getType();
    }

    @Override
    protected ListBaseAdapter<FindArticleBean> getListAdapter() {
        adapter = new FindResourceAdapter();
        return adapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return null;
    }

    @Override
    protected Observable<ListResponse<FindArticleBean>> sendRequestData() {
        Log.e(TAG, "sendRequestData: ");
        // page and row come from the base list fragment and are sent as strings together with the
        // current cid, so the server returns that category's page.
        return ApiHttp.http.getFindVideo(cid, "" + page, "" + row);
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void assignViews(View view) {
        fragmentFindList = (RecyclerView) view.findViewById(R.id.fragment_find_list);

    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Log.e(TAG, "onItemClick: http://203.0.113.10:9500/" + mListAdapter.mDataList.get(position).getAdjunct().replaceFirst("/", ""));
        // Only the first slash of the adjunct path is removed before it is appended to
        // SaveInfo.WEB_SERVER, so "/v/a.mp4" becomes WEB_SERVER + "v/a.mp4"; the row title is
        // shown as the player title.
        JzvdStd.startFullscreen(getActivity(), JzvdStd.class, SaveInfo.WEB_SERVER + mListAdapter.mDataList.get(position).getAdjunct().replaceFirst("/", ""), mListAdapter.mDataList.get(position).getTitle());

    }

    /**
     * Index response kept for MyAdapter, which reads its type list on every bind and every item
     * count.
     */
    private FindResourceIndexBean findResourceIndexBean;

    private void getType() {
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        AppObservable.bindFragment(this, ApiHttp.http.getFindVideoHomeIndex())
                .subscribe(findHomeIndexBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    // When isError reports a failure, returning here leaves the tab strip without
                    // an adapter and sends no list request.
                    if (isError(findHomeIndexBean.getErr_code(), findHomeIndexBean.getMsg())) {
                        return;
                    }
                    if (findHomeIndexBean.getErr_code() == 200) {
                        findResourceIndexBean = findHomeIndexBean;
                        // With no categories there is no cid to query, so neither the tab strip
                        // nor the list is loaded.
                        if (findHomeIndexBean.getData().getTypes().size() == 0)
                            return;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        fragmentFindList.setLayoutManager(linearLayoutManager);
                        fragmentFindList.setAdapter(new MyAdapter());
                        // Defaults to the first category, which matches type 0 being highlighted
                        // by MyAdapter.
                        cid = "" + findHomeIndexBean.getData().getTypes().get(0).getCid();
                        onRefreshView(true);
                    }
                }, throwable -> {
                    dealError(throwable);
                });

    }

    /**
     * Renders one tab per category. The tab whose position equals type gets the accent text color
     * and a visible indicator. The others get grey text and an INVISIBLE indicator, which still
     * takes up its layout space.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_find_type, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            List<FindArticleTypeBean> findArticleTypeBeans = findResourceIndexBean.getData().getTypes();
            myHolder.itemFindTypeTv.setText(findArticleTypeBeans.get(position).getTitle());
            if (type == position) {
                myHolder.itemFindTypeTv.setTextColor(Color.parseColor("#b4282d"));
                myHolder.itemFindTypeIv.setVisibility(View.VISIBLE);

            } else {
                myHolder.itemFindTypeTv.setTextColor(Color.parseColor("#575757"));
                myHolder.itemFindTypeIv.setVisibility(View.INVISIBLE);

            }
            myHolder.itemFindType.setOnClickListener(view -> {
                // Clicking the tab that is already selected does nothing. Otherwise the selection
                // moves and every tab rebinds to update its highlight. cid then switches to the
                // clicked category and onRefreshView(true) reloads the list.
                if (type != position) {
                    type = position;
                    notifyDataSetChanged();
                    cid = "" + findArticleTypeBeans.get(position).getCid();
                    onRefreshView(true);
                }

            });
        }

        @Override
        public int getItemCount() {
            // Reads the index directly, so the adapter must not be attached before
            // findResourceIndexBean is set, and getType keeps that order.
            return findResourceIndexBean.getData().getTypes().size();
        }

    }

    /**
     * Holds the clickable tab container, its title text and the selection indicator view.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemFindType;
        private TextView itemFindTypeTv;
        private View itemFindTypeIv;

        public MyHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View itemView) {
            itemFindType = (LinearLayout) itemView.findViewById(R.id.item_find_type);
            itemFindTypeTv = (TextView) itemView.findViewById(R.id.item_find_type_tv);
            itemFindTypeIv = itemView.findViewById(R.id.item_find_type_iv);
        }
    }
}
