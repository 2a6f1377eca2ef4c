// Stand-in for the LRecyclerView library (com.github.jdsjlzx): called when LRecyclerView is pulled to refresh.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
