/*
 * Carries the order just created for a VIP purchase. The outer bean wraps one DataBean holding the
 * numeric orderid and the price as a String.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * A created VIP order: its id and the amount to pay.
 */
public class VipOrderBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int orderid;
        /**
         * Kept as a String, so it reaches callers exactly as set, without rounding.
         */
        private String price;

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
