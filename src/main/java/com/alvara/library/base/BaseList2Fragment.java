/*
 * Fragment counterpart of the paged list activity. onViewCreated binds the LRecyclerView in the
 * fragment's view and wires the divider, layout manager, adapter, refresh and load-more. onStart
 * calls initData and requests the first page only while page is still 0. Responses are subscribed
 * through bindFragment. A good response replaces the list on page 1 or appends to it, using the
 * first non-empty Entity list found by reflection, and sets totalPage. Both callbacks reach the
 * loading dialog through the host activity, which therefore has to be a BaseActivity.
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseList2Fragment<T extends Entity, K extends ListResponse2> extends BaseFragment implements OnItemClickListener {
    private static final String TAG = "BaseListFragment";
    /**
     * Passed to refreshComplete after each response, good or failed.
     */
    public static final int row = 12;

    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    protected LRecyclerView mRecyclerView;

    protected ListBaseAdapter<T> mListAdapter;
    /**
     * Last page requested; 0 means none yet, and onStart uses that to decide whether to load.
     */
    protected int page = 0;
    protected int totalPage = 0;

    private DividerDecoration dividerDecoration;

    protected K dataList = null;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Searches the fragment's own view, so the fragment layout must contain R.id.lRecyclerView
        // before initView touches it.
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.lRecyclerView);
        initView(view);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Only a fresh list (page 0) loads here; coming back from another screen keeps the loaded
        // pages, and a refresh asked for in onActivityResult is not followed by a second request.
        initData();
        // If the first request failed, page went back to 0, so the next onStart tries again.
        if (page == 0) {
            requestData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("app", "onDestroyView");
        if (mSubscription != null)
            Log.e("app", "onDestroyView mSubscription.isUnsubscribed() = " + mSubscription.isUnsubscribed());
    }

    @Override
    public void initView(@Nullable View view) {
        Log.e(TAG, "initView: ");
        //设置item分割线
        dividerDecoration = getDivider();
        if (dividerDecoration != null) {
            mRecyclerView.addItemDecoration(dividerDecoration);
        }
        mRecyclerView.setHasFixedSize(false);
        //设置布局管理器
        initLayoutManager();
        mListAdapter = getListAdapter();

        mRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);

        mRecyclerViewAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mRecyclerView.setRefreshProgressStyle(3);

        //刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshView();
            }
        });

        //加载更多监听
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalPage 3, load-more fetches pages 2 and 3; once page is 3, the
                // check 3 < 3 fails and the list shows no more.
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


    Observable<K> mObservable;
    Subscription mSubscription;

    protected void requestData() {
        // Raised before the request so sendRequestData can use the page to fetch; a refresh resets
        // it to 0 first, which gives 1.
        page++;
        if (mSubscription != null)
            Log.e("app", "requestData mSubscription.isUnsubscribed() = " + mSubscription.isUnsubscribed());
        // Re-enabled for each request and switched off again by the success callback when there is
        // at most one page.
        mRecyclerView.setLoadMoreEnabled(true);
        mObservable = sendRequestData();
        if (mObservable != null) {
            toSubscribe(mObservable);
        }
    }

    protected abstract Observable<K> sendRequestData();

    protected void onRefreshView() {//刷新是重置刷新页数
        page = 0;
        // Cancels a pending load-more so its late answer is not appended after the refresh.
        if (mSubscription != null) mSubscription.unsubscribe();
        requestData();
    }

    private Result result;

    protected void setResult(Result result) {
        this.result = result;
    }

    /**
     * Called on success, and only for page 1, with the whole response object.
     */
    public interface Result {
        void onResult(ListResponse2 data);
    }

    private void toSubscribe(Observable<K> observable) {

            // mSubscription keeps the handle so onRefreshView can cancel it.
            mSubscription = AppObservable.bindFragment(this, observable).subscribe(new Action1<K>() {
        @Override
        public void call(K listResponse) {
            ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
            // On an error code the page number is given back and the refresh or load-more spinner
            // is ended, so the same page is asked for next time.
            if (isError(listResponse.getErr_code(),listResponse.getMsg())){
                page--;
                mRecyclerView.refreshComplete(row);
                return;
            }
            // Stored before the Result callback and the list update, so subclasses can read the
            // raw response from dataList.
            dataList = listResponse;
            if (result != null && page == 1) {
                result.onResult(dataList);
            }
            // A null result from bianLi becomes an empty list, so a first page with no entities
            // clears the adapter.
            executeOnLoadDataSuccess(bianLi(listResponse));
            mRecyclerView.refreshComplete(row);
            // getPageBean must not be null in a good response, since total_page is read from it on
            // every page.
            totalPage = listResponse.getPageBean().getTotal_page();
            if (totalPage <= 1) mRecyclerView.setLoadMoreEnabled(false);
        }


    }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Gives the failed page back; a failed first page returns to 0, which lets the next
            // onStart retry it.
            page--;
            mRecyclerView.refreshComplete(row);
            // The host activity is cast to BaseActivity to reach its loading dialog; any other
            // host throws a ClassCastException here.
            dealError(throwable, ((BaseActivity) getActivity()).loadingAlertDialog);
        }
    });

}


protected void executeOnLoadDataSuccess(List<T> data){
        Log.e(TAG, "executeOnLoadDataSuccess: ");
        if (data == null) {
        data = new ArrayList<>();
        }
        // page is 1 after a refresh or the first load, which replaces the adapter data; any later
        // page appends.
        if (page == 1) {
        mListAdapter.setDataList(data);
        } else {
        mListAdapter.addAll(data);
        }
        }

    /**
     * 遍历bean获取数据集合
     * @param bean
     * @return
     */
    private List<T> bianLi(Object bean) {
        // Walks the declared fields of the runtime class depth first, not inherited ones, and
        // returns the first non-empty List whose first item is an Entity. Strings, numbers,
        // booleans and arrays are skipped, and any other non-null object is searched recursively.
        // Only the first item is checked before the unchecked cast. The winner depends on
        // getDeclaredFields order, which Java does not specify.
        List<T> list = null;
        Field[] fields = bean.getClass().getDeclaredFields();
        if (fields.length==0){
            return list;
        }
        Log.e(TAG, "bianLi: "+bean.getClass().getName()+",length"+fields.length );
        for (Field field:fields){
            try {
                boolean access = field.isAccessible();
                field.setAccessible(true);
                try {
                    Object tmp = field.get(bean);
                    if(tmp instanceof List){
                        if (((List<?>) tmp).size() != 0 && ((List<?>) tmp).get(0) instanceof Entity) {
                            return (List<T>) tmp;
                        }
                    }else if(tmp != null && tmp.getClass() != null && !tmp.getClass().isPrimitive() && !(tmp instanceof Number) && !(tmp instanceof Boolean) && !tmp.getClass().isArray() && !(tmp instanceof String)) {
                        // 不是String、基本类型或数组的对象，接着递归
                        List<T> found = bianLi(tmp);
                        if (found != null) {
                            return found;
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                field.setAccessible(access);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
