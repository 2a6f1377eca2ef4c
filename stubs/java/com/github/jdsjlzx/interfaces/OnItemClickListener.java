// Stand-in for the LRecyclerView library (com.github.jdsjlzx): the item click callback of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the item's position in the wrapped (inner) adapter. */
    void onItemClick(View view, int position);
}
