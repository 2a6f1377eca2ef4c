/*
 * Describes one VIP plan as nested plain data. The outer bean wraps a DataBean holding the plan's
 * id, texts and price, plus two lists, books and series. Book entries carry only a title; series
 * entries carry a title and a litpic. No field is validated or converted.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * A VIP plan: its series and books.
 */
public class VipDeatailBean extends BaseBean {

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
     * privilege is HTML.
     */
    public static class DataBean {

        private int vipid;
        private String title;
        private String des;
        /**
         * A String, not a number, so callers format or parse it themselves.
         */
        private String price;
        /**
         * Stored as raw markup text. Shown as plain text, it would display its tags.
         */
        private String privilege;
        /**
         * Neither list is initialised here, so both books and series are null until set. Check for
         * null before iterating.
         */
        private List<BooksBean> books;
        private List<SeriesBean> series;

        public int getVipid() {
            return vipid;
        }

        public void setVipid(int vipid) {
            this.vipid = vipid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        public List<SeriesBean> getSeries() {
            return series;
        }

        public void setSeries(List<SeriesBean> series) {
            this.series = series;
        }

        /**
         * Holds only a title, unlike SeriesBean, which adds litpic.
         */
        public static class BooksBean {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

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
