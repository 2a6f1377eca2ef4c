/*
 * Holds the cart response: data gives the cart's total price as a string and its lines as a list.
 * Each line carries its cart id, title, picture path, unit price string, a select flag string and
 * an int count. The total is stored as sent and is never recomputed from the lines, so changing a
 * count here leaves price unchanged.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The cart: its lines and the total price.
 */
public class CarListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A string, so summing or comparing it needs parsing first, for example with new
         * BigDecimal(price).
         */
        private String price;
        private List<ListBean> list;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private int cart_id;
            private String title;
            private String litpic;
            private String price;
            /**
             * A string flag with no values fixed here, so match whatever the server sends using
             * equals.
             */
            private String select;
            /**
             * Plain int; a line without a count reads 0.
             */
            private int count;

            public int getCart_id() {
                return cart_id;
            }

            public void setCart_id(int cart_id) {
                this.cart_id = cart_id;
            }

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

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSelect() {
                return select;
            }

            public void setSelect(String select) {
                this.select = select;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
