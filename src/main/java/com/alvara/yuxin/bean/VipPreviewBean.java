package com.alvara.yuxin.bean;

import java.io.Serializable;

/**
 * One line of a VIP order preview, built by the screens (not a reply). Serializable: it goes
 * in the "data" and "pre" extras.
 */
public class VipPreviewBean implements Serializable {

    /**
     * Every field is a String or an int, so the bean can be written into the "data" and "pre"
     * extras. Any new field must also be serializable.
     */
    private int vipId;
    private String icon;
    private String price;
    private String tittle;

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
