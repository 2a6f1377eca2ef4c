/*
 * Shows a paged article list whose category is picked from a horizontal tab strip. onViewCreated
 * calls getType, which stores the type reply and installs the strip. If at least one type exists,
 * getType sets cid to the first type and asks the list base class to refresh, and the base class
 * then calls sendRequestData with cid, page and row. A tab click changes type and cid and
 * refreshes again, and a row click opens ArticleDetailActivity for that article's aid. The strip
 * lives in fragmentFindList, while the paged rows use the base class's mRecyclerView.
 */
package com.alvara.yuxin.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Article list for the "find" section: the type tabs on top choose the category (cid) of the paged
 * list below; a row opens the article.
 */
public class FindResourceFragment extends BaseListFragment<FindArticleBean> {
    /**
     * Empty until getType picks the first type. sendRequestData sends whatever value it holds at
     * each page request.
     */
    private String cid = "";
    private FindResourceAdapter adapter;
    private RecyclerView fragmentFindList;
    /**
     * Kept so that the strip adapter can read the types by position. It is set before the adapter
     * is created.
     */
    private FindResourceIndexBean findResourceIndexBean;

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
        type = 0;
        fragmentFindList = (RecyclerView) view.findViewById(R.id.fragment_find_list);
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
        // page and row come from the base class, and cid filters the articles by the chosen type.
        return ApiHttp.http.getFindArticle(cid, "" + page, "" + row);
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The article id is passed as the string extra "aid", read from the base adapter's data at
        // the clicked position.
        startActivity(new Intent(getActivity(), ArticleDetailActivity.class).putExtra("aid", "" + mListAdapter.mDataList.get(position).getAid()));
    }

    /**
     * Loads the type tabs, then selects the first type and loads its first page.
     */
    private void getType() {
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        AppObservable.bindFragment(this, ApiHttp.http.getFindHomeIndex())
                .subscribe(findHomeIndexBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    if (isError(findHomeIndexBean.getErr_code(), findHomeIndexBean.getMsg())) {
                        return;
                    }
                    // Stored before the empty check, so the field is set even when no tabs are
                    // shown.
                    findResourceIndexBean = findHomeIndexBean;
                    // With no types nothing more happens: no strip is installed, no cid is chosen
                    // and no list request is sent.
                    if (findHomeIndexBean.getData().getTypes().size() == 0)
                        return;
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    fragmentFindList.setLayoutManager(linearLayoutManager);
                    fragmentFindList.setAdapter(new MyAdapter());
                    // The first type is selected here, matching the type = 0 set in onViewCreated,
                    // so the highlighted tab and the loaded list agree.
                    cid = "" + findHomeIndexBean.getData().getTypes().get(0).getCid();
                    onRefreshView(true);
                }, throwable -> {
                    dealError(throwable);
                });
    }

    /**
     * Tab strip adapter; the tab at index type is highlighted.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_find_type, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            // Unlike the audio tab strip, there is no extra first tab, so position maps straight
            // to the type index.
            List<FindArticleTypeBean> findArticleTypeBeans = findResourceIndexBean.getData().getTypes();
            myHolder.itemFindTypeTv.setText(findArticleTypeBeans.get(position).getTitle());
            myHolder.itemFindTypeTv.setTextColor(Color.parseColor(type == position ? "#b4282d" : "#575757"));
            myHolder.itemFindTypeIv.setVisibility(type == position ? View.VISIBLE : View.INVISIBLE);
            myHolder.itemFindType.setOnClickListener(view -> {
                // A click on the selected tab is ignored. Otherwise the selection, the highlight
                // and cid change together before the list reloads.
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
            // Reads the stored reply each time, so the count matches the list that
            // onBindViewHolder indexes.
            return findResourceIndexBean.getData().getTypes().size();
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemFindType;
        private TextView itemFindTypeTv;
        private View itemFindTypeIv;

        public MyHolder(View itemView) {
            super(itemView);
            itemFindType = (LinearLayout) itemView.findViewById(R.id.item_find_type);
            itemFindTypeTv = (TextView) itemView.findViewById(R.id.item_find_type_tv);
            itemFindTypeIv = itemView.findViewById(R.id.item_find_type_iv);
        }
    }
}
