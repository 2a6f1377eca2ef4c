package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

/**
 * One message row. type 1: ext is an order id (opens the order); type 2: ext is a web address
 * (opened with title as its heading). content and create (the date) are what the row shows.
 */
public class MessageDateBean extends Entity {

    /**
     * A missing type reads as 0, which matches neither 1 nor 2.
     */
    private int type;
    /**
     * Holds either an id or an address depending on type, so it stays a String. Read type before
     * using it.
     */
    private String ext;
    private String title;
    private String content;
    private String create;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }
}
