package com.alvara.yuxin.bean;

/**
 * A shop category. Not an Entity, so bianLi never takes the type list for the product list.
 */
public class ShopListTypeBean {

    /**
     * cid is an int, so an unset category reads 0.
     */
    private int cid;
    private String title;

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
}
