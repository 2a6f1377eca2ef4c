package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

/**
 * A family video or a baby photo. path is the file (the photo, or the video), icon the video's
 * cover. is_like is 0 until the user has liked it. Serializable (as an Entity): it is the "data"
 * extra of the detail screens.
 */
public class VideoListBean extends Entity {

    /**
     * Every field added here must itself be Serializable. Otherwise passing this bean as the
     * "data" extra throws NotSerializableException at runtime.
     */
    private int id;
    private String path;
    private String icon;
    private int number_like;
    /**
     * An int default, so a reply that leaves out is_like reads as not liked.
     */
    private int is_like;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNumber_like() {
        return number_like;
    }

    public void setNumber_like(int number_like) {
        this.number_like = number_like;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }
}
