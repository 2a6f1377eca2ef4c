// Stand-in for the LRecyclerView library (com.github.jdsjlzx.recyclerview.LRecyclerView): a RecyclerView
// with pull-to-refresh (a downward pull released at the top of the list) and load-more (fired when the
// last item shows), on the real recyclerview-v7.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    /** How far (in dp) a pull must go down before its release starts a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingData;
    private boolean isNoMore;
    private boolean mLoadMoreEnabled = true;
    private int mRefreshProgressStyle;
    private float mPullStartY = -1;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** The style of the refresh spinner; kept, this stand-in draws no spinner. */
    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** Ends a load-more; while noMore is set, reaching the end loads nothing. */
    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        isNoMore = noMore;
    }

    /**
     * Ends the refresh or load-more in progress. A finished refresh clears noMore.
     * pageSize only sized the library's footer, which this stand-in does not have.
     */
    public void refreshComplete(int pageSize) {
        if (mRefreshing) {
            isNoMore = false;
            mRefreshing = false;
        } else if (mLoadingData) {
            mLoadingData = false;
        }
    }

    /** Starts a refresh as a pull released at the top does. */
    public void forceToRefresh() {
        if (mRefreshing || mLoadingData || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mRefreshListener.onRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only when it starts with the list at its top.
                mPullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mPullStartY >= 0 && !canScrollVertically(-1)
                        && ev.getY() - mPullStartY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    forceToRefresh();
                }
                mPullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLoadMoreListener == null || !mLoadMoreEnabled || isNoMore || mRefreshing || mLoadingData
                || getLayoutManager() == null) {
            return;
        }
        int visibleItemCount = getChildCount();
        int totalItemCount = getLayoutManager().getItemCount();
        // The last item shows, and the list is longer than what fits on the screen.
        if (visibleItemCount > 0 && totalItemCount > visibleItemCount
                && getChildAdapterPosition(getChildAt(visibleItemCount - 1)) >= totalItemCount - 1) {
            mLoadingData = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
