/*
 * Wraps one DataBean for a single order: its number, status text, creation text, one address, the
 * goods list, the pay and des texts, the invoice fields and the action string. The nested
 * AddressBean holds the address and each GoodsBean holds one line of goods. Every getter returns
 * the stored reference and every setter keeps the given one without copying. Money and dates are
 * held as strings, and nothing here formats or checks them.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * One shop order in full.
 */
public class OrderDetailsBean extends BaseBean {

    /**
     * Null until setData runs, so reading getData().getAddress() before that throws a
     * NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * invoice: 0 none, 1 personal, 2 company (heading and duty_paragraph then set). action is a
     * comma-separated list of button codes, e.g. "1,8"; "" for none.
     */
    public static class DataBean {

        /**
         * Held as a string, so any leading zeros or letters in it survive, unlike the int orderid
         * kept in OrderItemBean.
         */
        private String order_number;
        private String status_text;
        private String create;
        private AddressBean address;
        /**
         * Each GoodsBean is one line of the order; nothing here multiplies a line's price by its
         * count or totals the lines.
         */
        private List<GoodsBean> goods;
        private String pay;
        private String des;
        /**
         * An int left unset reads 0, the same as the no-invoice value, so a missing field looks
         * like no invoice.
         */
        private int invoice;
        /**
         * Read these only after checking invoice; for 0 or 1 nothing in this class promises a
         * value, so they may be null.
         */
        private String heading;
        private String duty_paragraph;
        /**
         * To get the codes, split on commas: "1,8" gives "1" and "8". String.split on "" gives one
         * empty string, not an empty array, so the no-button case needs its own check.
         */
        private String action;

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public int getInvoice() {
            return invoice;
        }

        public void setInvoice(int invoice) {
            this.invoice = invoice;
        }

        public String getHeading() {
            return heading;
        }

        public void setHeading(String heading) {
            this.heading = heading;
        }

        public String getDuty_paragraph() {
            return duty_paragraph;
        }

        public void setDuty_paragraph(String duty_paragraph) {
            this.duty_paragraph = duty_paragraph;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Recipient, phone and full address as three strings; the address arrives as one line, not
         * split into parts.
         */
        public static class AddressBean {

            private String takeuser;
            private String mobile;
            private String fulladdress;

            public String getTakeuser() {
                return takeuser;
            }

            public void setTakeuser(String takeuser) {
                this.takeuser = takeuser;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getFulladdress() {
                return fulladdress;
            }

            public void setFulladdress(String fulladdress) {
                this.fulladdress = fulladdress;
            }
        }

        public static class GoodsBean {

            private String title;
            /**
             * Quantity of this line; an int, so 0 when unset.
             */
            private int count;
            /**
             * Held as text; parse it before any arithmetic such as multiplying by count.
             */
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
}
