package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of videos or baby photos. The list is the only declared field, so BaseList2Fragment's
 * bianLi meets it first.
 */
public class ArticleVideoBean extends ListResponse2 {

    /**
     * Starts as an empty list, so getData is non-null unless setData(null) is called.
     */
    private List<VideoListBean> data = new ArrayList<>();

    public List<VideoListBean> getData() {
        return data;
    }

    public void setData(List<VideoListBean> data) {
        this.data = data;
    }
}
