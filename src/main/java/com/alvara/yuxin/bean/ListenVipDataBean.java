package com.alvara.yuxin.bean;

import java.io.Serializable;

/**
 * One listen-VIP plan. Serializable because plans go to ListenVipDetailActivity in the "list"
 * extra. The plan lasts max months or years, as type ("month" or "year") says.
 */
public class ListenVipDataBean implements Serializable {

    private int id;
    private String title;
    private String price;
    /**
     * The unit for max comes only from type. type is a free String compared with equals, and a
     * value other than "month" or "year" is not rejected here.
     */
    private int max;
    private String type;
    private String des;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
