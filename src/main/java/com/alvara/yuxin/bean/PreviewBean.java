/*
 * Wraps one DataBean for an order not yet placed: address choices, a total price, a ratio and the
 * lines to buy. Java serialization of DataBean walks its fields. So every object in address and
 * list must be Serializable as well, as ListBean is, or writing the DataBean fails.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * An order before it is created (from the cart or a quick buy). Serializable: it is the "data"
 * extra of OrderPreviewActivity.
 */
public class PreviewBean extends BaseBean {

    /**
     * Null until setData runs.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * ratio: how much scholarship money makes one yuan off (discount = money / ratio).
     */
    public static class DataBean implements Serializable {

        private List<AddressDataBean> address;
        /**
         * Total kept as text; parse it before subtracting any discount.
         */
        private String price;
        /**
         * Example: with ratio 10, money 50 gives 50 / 10 = 5 off. A ratio left unset is 0.0, and
         * dividing a double by 0.0 gives Infinity or NaN, not an exception.
         */
        private double ratio;
        private List<ListBean> list;

        public List<AddressDataBean> getAddress() {
            return address;
        }

        public void setAddress(List<AddressDataBean> address) {
            this.address = address;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * select_size is the index of the chosen specification.
         */
        public static class ListBean implements Serializable {

            private int id;
            private String title;
            private int count;
            private String price;
            private String litpic;
            /**
             * An int index, so an unset value reads 0, which points at the first specification
             * rather than meaning none.
             */
            private int select_size;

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

            public int getSelect_size() {
                return select_size;
            }

            public void setSelect_size(int select_size) {
                this.select_size = select_size;
            }
        }
    }
}
