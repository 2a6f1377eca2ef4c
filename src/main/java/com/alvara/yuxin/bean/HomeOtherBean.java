/*
 * Holds one home category's books: data wraps a list field, and each ListBean entry carries an int
 * id, a title, a cover path and a description.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The books of one home category; id goes to BookDetailActivity as an int extra.
 */
public class HomeOtherBean extends BaseBean {

    /**
     * Reach the books as getData().getList(); either step can return null if the response lacks
     * it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Its entries match HomeListenFreeBean.DataBean field for field, but the two types are
         * unrelated and one cannot be cast to the other.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * Plain int; 0 when absent.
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
}
