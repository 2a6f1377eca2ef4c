/*
 * Holds one withdrawal entry whose four fields, draw_at, money, cash and alipay, are all strings
 * stored and returned as given, without parsing or checks.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

/**
 * One withdrawal in the wallet list.
 */
public class DrawsBean extends Entity {

    /**
     * No date format is fixed here, so sorting or reformatting needs parsing first.
     */
    private String draw_at;
    private String money;
    private String cash;
    private String alipay;

    public String getDraw_at() {
        return draw_at;
    }

    public void setDraw_at(String draw_at) {
        this.draw_at = draw_at;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }
}
