/*
 * One find-section category: an int cid, a title and the FindArticleBean items under it, kept as
 * given.
 */
package com.alvara.yuxin.bean;

import java.util.List;

/**
 * A category of the find section with its articles.
 */
public class FindArticleTypeBean {

    /**
     * An int here, while FindArticleBean keeps cid as a string, so matching the two needs a
     * conversion.
     */
    private int cid;
    private String title;
    private List<FindArticleBean> article;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FindArticleBean> getArticle() {
        return article;
    }

    public void setArticle(List<FindArticleBean> article) {
        this.article = article;
    }
}
