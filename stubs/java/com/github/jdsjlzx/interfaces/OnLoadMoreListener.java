// Stand-in for the LRecyclerView library (com.github.jdsjlzx): called when LRecyclerView is scrolled to its last item.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
