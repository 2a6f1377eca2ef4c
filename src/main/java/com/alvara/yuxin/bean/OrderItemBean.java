/*
 * One row of an order list, extending Entity, with its id, number, status text, price, action
 * codes and the goods in that order. goods starts as an empty ArrayList. So a row whose goods were
 * never set still returns a list, not null, unless setGoods is handed null.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the shop order list. action is a comma-separated list of button codes, e.g. "1,8".
 */
public class OrderItemBean extends Entity {

    /**
     * Numeric id beside the string order_number; an unset id reads 0.
     */
    private int orderid;
    private String order_number;
    private String order_text;
    private String price;
    private String action;
    /**
     * Preset so loops over getGoods need no null check; setGoods replaces the list itself rather
     * than copying into it.
     */
    private List<GoodsBean> goods = new ArrayList<>();

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_text() {
        return order_text;
    }

    public void setOrder_text(String order_text) {
        this.order_text = order_text;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * Serializable, unlike OrderDetailsBean.GoodsBean, so its instances can be written with Java
     * serialization; it has the same four fields.
     */
    public static class GoodsBean implements Serializable {

        private String title;
        private int count;
        private String price;
        private String litpic;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }
    }
}
