/*
 * Holds the full detail of one VIP order as nested plain data. The outer bean wraps a DataBean
 * with the order's number, status text, creation value, address, payment, invoice fields and
 * action. It also holds a list of VipBean plans, each with its own list of series. Nothing is
 * computed: every getter returns what its setter stored.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * One VIP order in full.
 */
public class VipOrderDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Same as OrderDetailsBean.DataBean, with the VIP plan instead of goods.
     */
    public static class DataBean {

        /**
         * A String, distinct from the int orderid used by VipOrderBean and VipOrderItemsBean. This
         * class carries no orderid.
         */
        private String order_number;
        /**
         * Display text as supplied. No status code is kept alongside it.
         */
        private String status_text;
        /**
         * A String, so it is shown as given and is not parsed into a date here.
         */
        private String create;
        /**
         * A single AddressBean, null until set. Check it before reading takeuser, mobile or
         * fulladdress.
         */
        private AddressBean address;
        /**
         * A list of plans for this one order. Unlike VipOrderItemsBean.vip it is not initialised
         * here, so it is null until set.
         */
        private List<VipBean> vip;
        private String pay;
        private String des;
        /**
         * An int that reads 0 when never set. heading and duty_paragraph below are Strings held
         * beside it, and nothing here requires them to be present for any invoice value.
         */
        private int invoice;
        private String heading;
        private String duty_paragraph;
        /**
         * A single String. This class does not split or check it.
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

        public List<VipBean> getVip() {
            return vip;
        }

        public void setVip(List<VipBean> vip) {
            this.vip = vip;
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

        /**
         * Has the same fields as VipOrderItemsBean.VipBean, but this class does not implement
         * Serializable.
         */
        public static class VipBean {

            private String title;
            private String price;
            private List<SeriesBean> series;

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

            public List<SeriesBean> getSeries() {
                return series;
            }

            public void setSeries(List<SeriesBean> series) {
                this.series = series;
            }

            /**
             * Each series entry carries only a title and a litpic.
             */
            public static class SeriesBean {

                private String title;
                private String litpic;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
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
}
