package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.io.Serializable;

/**
 * The order made for a listen-VIP plan. Passed on as the "orderData" extra, so its data is
 * Serializable too.
 */
public class ListenVipBuyBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so the id is computed from this class's fields.
     */
    public static class DataBean implements Serializable {
        /**
         * orderid defaults to 0 when absent.
         */
        private int orderid;
        /**
         * Text; parse it before arithmetic.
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
