/*
 * Holds the free-listening response as a flat list of books, each with an int id, title, cover
 * path and description.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The free listening books; id goes to BookDetailActivity as an int extra.
 */
public class HomeListenFreeBean extends BaseBean {

    /**
     * A list directly under data, unlike HomeOtherBean, which nests its books one level deeper in
     * data.list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Plain int, so a missing id reads 0 and would be passed on as 0.
         */
        private int id;
        private String title;
        private String litpic;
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

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }
    }
}
