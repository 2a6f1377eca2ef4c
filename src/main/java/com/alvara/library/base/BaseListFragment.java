/*
 * Base fragment for a paged RecyclerView list. Subclasses supply the divider, the adapter, the
 * layout manager and the request observable, and start the first load themselves with
 * onRefreshView. requestData raises page before asking sendRequestData for the request, so page
 * already holds the number being fetched. Responses arrive through AppObservable bound to this
 * fragment. Page 1 replaces the adapter's data and later pages are appended, while totalPage from
 * pageBean decides whether load-more fetches again or marks the list as finished.
 */
package com.alvara.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.R;
import com.alvara.library.utils.operators.AppObservable;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 与 BaseList2Fragment 相同的分页列表，返回类型为 ListResponse&lt;T&gt;，列表直接取 data。
 * 不在 onStart 自动加载：子类准备好请求参数后调用 onRefreshView(true)。
 */
public abstract class BaseListFragment<T> extends BaseFragment implements OnItemClickListener {
    private static final String TAG = "BaseListFragment";
    /**
     * Passed to refreshComplete after every response, on success and on failure alike.
     */
    public static final int row = 12;

    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    protected LRecyclerView mRecyclerView;

    protected ListBaseAdapter<T> mListAdapter;
    /**
     * 从 1 开始：requestData 先自增再请求
     */
    protected int page = 0;
    /**
     * Stays 0 until the first successful response sets it; load-more compares it with page.
     */
    protected int totalPage = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain an LRecyclerView with this id, because initView uses
        // mRecyclerView right away.
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.lRecyclerView);
        initView(view);
    }

    @Override
    public void initView(@Nullable View view) {
        //设置item分割线
        DividerDecoration dividerDecoration = getDivider();
        if (dividerDecoration != null) {
            mRecyclerView.addItemDecoration(dividerDecoration);
        }
        mRecyclerView.setHasFixedSize(false);
        //设置布局管理器
        initLayoutManager();
        // mListAdapter remains the object that holds the data; the view shows the
        // LRecyclerViewAdapter wrapper built around it.
        mListAdapter = getListAdapter();

        mRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerViewAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mRecyclerView.setRefreshProgressStyle(3);

        //刷新监听：下拉时列表自带刷新头，不再弹加载框
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshView(false);
            }
        });

        //加载更多监听
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalPage 3 and page 3 already loaded, no request is sent and the
                // footer is switched to "no more".
                if (page < totalPage) {
                    requestData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    protected abstract DividerDecoration getDivider();

    protected abstract ListBaseAdapter<T> getListAdapter();

    protected abstract void initLayoutManager();

    protected abstract Observable<ListResponse<T>> sendRequestData();

    /**
     * 刷新：页数重置，重新请求第一页，结果替换列表
     *
     * @param showLoading 是否显示加载框
     */
    protected void onRefreshView(boolean showLoading) {
        // Resetting to 0 lets the increment in requestData produce 1, which
        // executeOnLoadDataSuccess treats as "replace the list".
        page = 0;
        if (showLoading) {
            ((BaseActivity) getActivity()).loadingAlertDialog.show();
        }
        requestData();
    }

    protected void requestData() {
        page++;
        // Turns load-more back on, because a single-page result may have switched it off after an
        // earlier response.
        mRecyclerView.setLoadMoreEnabled(true);
        Observable<ListResponse<T>> observable = sendRequestData();
        // If a subclass returns null, nothing is sent and page keeps its raised value.
        if (observable != null) {
            toSubscribe(observable);
        }
    }

    private void toSubscribe(Observable<ListResponse<T>> observable) {
        // Both callbacks run on the main thread, and only while the fragment is still added.
        AppObservable.bindFragment(this, observable).subscribe(listResponse -> {
            ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
            mRecyclerView.refreshComplete(row);
            // When isError reports a failure, the list and totalPage keep their previous values.
            if (isError(listResponse.getErr_code(), listResponse.getMsg())) {
                return;
            }
            executeOnLoadDataSuccess(listResponse.getData());
            // pageBean has to be present in a successful response, otherwise this read throws.
            totalPage = listResponse.getPageBean().getTotal_page();
            // A total_page of 0 or 1 turns load-more off until the next requestData.
            if (totalPage <= 1) mRecyclerView.setLoadMoreEnabled(false);
        }, throwable -> {
            mRecyclerView.refreshComplete(row);
            dealError(throwable, ((BaseActivity) getActivity()).loadingAlertDialog);
        });
    }

    protected void executeOnLoadDataSuccess(List<T> data) {
        Log.e(TAG, "executeOnLoadDataSuccess: page " + page);
        // Null data counts as an empty page, so on page 1 it clears the list.
        if (data == null) {
            data = new ArrayList<>();
        }
        // 第一页替换数据，之后的页追加
        if (page == 1) {
            mListAdapter.setDataList(data);
        } else {
            mListAdapter.addAll(data);
        }
    }
}
