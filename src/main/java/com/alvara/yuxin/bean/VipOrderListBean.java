package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of VIP orders; the list is the only declared field, so bianLi meets it first.
 */
public class VipOrderListBean extends ListResponse2 {

    /**
     * Starts empty so a fresh page can be looped over at once. setData(null) undoes that. Keep
     * this the only declared field.
     */
    private List<VipOrderItemsBean> data = new ArrayList<>();

    public List<VipOrderItemsBean> getData() {
        return data;
    }

    public void setData(List<VipOrderItemsBean> data) {
        this.data = data;
    }
}
