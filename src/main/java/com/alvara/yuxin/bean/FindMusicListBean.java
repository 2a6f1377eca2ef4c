/*
 * Wraps a response whose data is a list of FindArticleBean audios; the list is null until set, not
 * empty.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The audios of one find-music category.
 */
public class FindMusicListBean extends BaseBean {

    private List<FindArticleBean> data;

    public List<FindArticleBean> getData() {
        return data;
    }

    public void setData(List<FindArticleBean> data) {
        this.data = data;
    }
}
