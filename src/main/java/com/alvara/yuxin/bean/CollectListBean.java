package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of favourites. The list is the only declared field, so bianLi meets it first.
 */
public class CollectListBean extends ListResponse2 {

    /**
     * Starts as an empty list, so getData is non-null unless setData(null) is called.
     */
    private List<CollectItemBean> data = new ArrayList<>();

    public List<CollectItemBean> getData() {
        return data;
    }

    public void setData(List<CollectItemBean> data) {
        this.data = data;
    }
}
