package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * A created shop order: its id and the amount to pay, both handed to OrderPayActivity.
 */
public class OrderCreateBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An unset orderid reads 0 and an unset pay is null. pay is a string, so any arithmetic on
         * it needs parsing first.
         */
        private int orderid;
        private String pay;

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }
    }
}
