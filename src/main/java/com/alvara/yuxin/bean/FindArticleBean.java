package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

/**
 * An article, audio or video of the find section. adjunct is the media path; cid is the category
 * id as a string (parsed with Long.parseLong for the playlist).
 */
public class FindArticleBean extends Entity {

    /**
     * aid is an int and reads as 0 when absent.
     */
    private int aid;
    /**
     * A String here, although FindArticleTypeBean.cid is an int. Long.parseLong throws
     * NumberFormatException on null or non-numeric text.
     */
    private String cid;
    private String title;
    private String content;
    private String litpic;
    private String adjunct;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getAdjunct() {
        return adjunct;
    }

    public void setAdjunct(String adjunct) {
        this.adjunct = adjunct;
    }
}
