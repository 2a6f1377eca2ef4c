package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one goods. The list is the only declared field, so bianLi meets it first.
 */
public class CommentBean extends ListResponse2 {

    /**
     * Starts as an empty list, so getData is non-null unless setData(null) is called.
     */
    private List<CommentDataBean> data = new ArrayList<>();

    public List<CommentDataBean> getData() {
        return data;
    }

    public void setData(List<CommentDataBean> data) {
        this.data = data;
    }
}
