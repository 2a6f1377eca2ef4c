/*
 * Builds a list's empty-data view in code, without a layout file.
 */
package com.alvara.library.utils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class Utils {

    /**
     * 列表的空数据提示：一个“暂无数据”文字，加到列表所在的布局里（紧跟列表之后）、先隐藏，
     * 调用方再用 listView.setEmptyView(...) 交给列表控制显示。
     */
    public static View getEmptyView(LayoutInflater inflater, ListView listView) {
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.parseColor("#999999"));
        // With a single argument the size is in sp.
        emptyView.setTextSize(14);
        emptyView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(inflater.getContext(), 30);
        emptyView.setPadding(0, padding, 0, padding);
        emptyView.setVisibility(View.GONE);
        // The list must already sit inside a ViewGroup, or this cast or the addView call fails.
        // Inserting at index + 1 places the text right after the list: a list at index 0 gets the
        // text at index 1.
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(emptyView, parent.indexOfChild(listView) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }
}
