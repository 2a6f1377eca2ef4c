package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of shop orders; the list is the only declared field, so bianLi meets it first.
 */
public class OrderListBean extends ListResponse2 {

    /**
     * This starts empty, so a page with no data set still reads as a list with no orders.
     */
    private List<OrderItemBean> data = new ArrayList<>();

    public List<OrderItemBean> getData() {
        return data;
    }

    public void setData(List<OrderItemBean> data) {
        this.data = data;
    }
}
