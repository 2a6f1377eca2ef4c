/*
 * Wraps one DataBean with two lists, series and products. SeriesBean and ProductsBean carry the
 * same title, litpic, price and des fields and differ only in their key: sid for a series and id
 * for a product. So the list an item came from decides whether its number is a sid or an id.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The shop's front page: the series and the products.
 */
public class ShopHomeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Series entries, each keyed by sid, the same key name SystemDetailBean and
         * SchoolroomBookBean use for a series.
         */
        private List<SeriesBean> series;
        /**
         * Product entries, each keyed by id, like ShopListItemBean.
         */
        private List<ProductsBean> products;

        public List<SeriesBean> getSeries() {
            return series;
        }

        public void setSeries(List<SeriesBean> series) {
            this.series = series;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public static class SeriesBean {

            /**
             * Int key; 0 when unset, so a series sent without sid looks like sid 0.
             */
            private int sid;
            private String title;
            private String litpic;
            /**
             * Price as text, not a number, so comparing two prices as strings orders them by
             * characters: "9.00" sorts after "30.00".
             */
            private String price;
            private String des;

            public int getSid() {
                return sid;
            }

            public void setSid(int sid) {
                this.sid = sid;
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

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }
        }

        public static class ProductsBean {

            private int id;
            private String title;
            private String litpic;
            /**
             * Same text form as the series price; parse it before any sum.
             */
            private String price;
            private String des;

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

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }
        }
    }
}
