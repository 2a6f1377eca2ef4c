/*
 * Drives a paged list screen on top of BaseActivity. onCreate binds the LRecyclerView and wires
 * the divider, layout manager, adapter and the refresh and load-more listeners, then shows the
 * loading dialog and requests the first page. Each request raises page and subscribes to the
 * Observable the subclass builds. A good response replaces the list on page 1 or appends to it
 * otherwise, using the first non-empty Entity list found in the response by reflection, and
 * updates totalPage from its page bean. A failure or error code gives the page number back.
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

public abstract class BaseList2Activity<T extends Entity, K extends ListResponse2> extends BaseActivity implements OnItemClickListener {
    private static final String TAG = "BaseListFragment";
    /**
     * Passed to refreshComplete after every response, whether it succeeded or failed.
     */
    public static final int row = 12;

    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    protected LRecyclerView mRecyclerView;

    protected ListBaseAdapter<T> mListAdapter;
    /**
     * Number of the last page asked for; 0 means nothing has been requested yet. It is raised
     * before each request and lowered again when that request fails.
     */
    protected int page = 0;
    protected int totalPage = 0;

    private DividerDecoration dividerDecoration;

    protected K dataList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holding R.id.lRecyclerView must already be set here, since initView uses the
        // view immediately and a null view throws.
        mRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        initView(null);
        initData();
        // The success callback dismisses this dialog, and the error callback passes it to
        // dealError.
        loadingAlertDialog.show();
        requestData();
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
                // Example: after page 1 of a 3-page result, load-more fetches pages 2 and 3; at
                // page 3 the check 3 < 3 fails and the list shows no more.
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
        // Raised before the request so sendRequestData can read the page to fetch; a refresh first
        // resets it to 0, so this yields 1.
        page++;
        if (mSubscription != null)
            Log.e("app", "requestData mSubscription.isUnsubscribed() = " + mSubscription.isUnsubscribed());
        // Re-enabled on every request; the success callback turns it off again when the result has
        // only one page.
        mRecyclerView.setLoadMoreEnabled(true);
        mObservable = sendRequestData();
        if (mObservable != null) {
            toSubscribe(mObservable);
        }
    }

    protected abstract Observable<K> sendRequestData();

    protected void onRefreshView() {//刷新是重置刷新页数
        page = 0;
        // Unsubscribing drops a load-more that is still in flight, so its late answer is not
        // appended to the refreshed list.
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

            // mSubscription keeps the handle so onRefreshView can cancel a pending request.
            mSubscription = AppObservable.bindActivity(this, observable).subscribe(new Action1<K>() {
        @Override
        public void call(K listResponse) {
            loadingAlertDialog.dismiss();
            // On an error code the page is handed back and the refresh or load-more ends, so the
            // next load-more asks for the same page again.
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
            // bianLi may find nothing (null, or only empty lists); executeOnLoadDataSuccess turns
            // that into an empty list, so page 1 then clears the adapter.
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
            // Gives the failed page number back so the next load-more asks for it again.
            page--;
            mRecyclerView.refreshComplete(row);
            dealError(throwable,loadingAlertDialog);
        }
    });

}


protected void executeOnLoadDataSuccess(List<T> data){
        Log.e(TAG, "executeOnLoadDataSuccess: ");
        if (data == null) {
        data = new ArrayList<>();
        }
        // page is 1 after every refresh and on the first load, so those replace the adapter data;
        // later pages append.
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
        // Walks the declared fields of the runtime class depth first and returns the first
        // non-empty List whose first item is an Entity. Fields inherited from superclasses are not
        // searched. Lists starting with other items are skipped, as are strings, numbers, booleans
        // and arrays; any other non-null object is searched recursively. Which match wins depends
        // on the order getDeclaredFields returns, which Java does not specify.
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
                    }else if(tmp != null && !tmp.getClass().isPrimitive() && !(tmp instanceof Number) && !(tmp instanceof Boolean) && !tmp.getClass().isArray() && !(tmp instanceof String)) {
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
