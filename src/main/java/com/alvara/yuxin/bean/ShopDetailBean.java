/*
 * Wraps one DataBean for a product: title, des, price, litpic, sales, the is_collect flag, image
 * paths in pic, names in size, and the comment list with its total count. CommentBean holds each
 * comment's nick, des, litpic and grade. All members are plain stored values passed in and out by
 * reference.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * One product of the shop.
 */
public class ShopDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * pic: banner image paths; size: the specification names; comment: the latest comments (at
     * most two are shown), comment_times their total.
     */
    public static class DataBean {

        private String title;
        private String des;
        /**
         * Price as text; parse it before any arithmetic.
         */
        private String price;
        private String litpic;
        /**
         * Int count of sales, 0 when unset.
         */
        private int sales;
        /**
         * An int flag whose unset value is 0, so a test that treats nonzero as collected reads a
         * missing flag as not collected.
         */
        private int is_collect;
        /**
         * Each entry is one image path; an empty list means no banner images, while null means the
         * field was never set.
         */
        private List<String> pic;
        /**
         * An index into this list is what PreviewBean.ListBean keeps as select_size; for example,
         * size ["S","M"] with select_size 1 means "M".
         */
        private List<String> size;
        /**
         * Total count, separate from comment.size(): with 7 comments in all and a list of 2,
         * comment_times is 7.
         */
        private int comment_times;
        private List<CommentBean> comment;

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

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(int is_collect) {
            this.is_collect = is_collect;
        }

        public List<String> getPic() {
            return pic;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public List<String> getSize() {
            return size;
        }

        public void setSize(List<String> size) {
            this.size = size;
        }

        public int getComment_times() {
            return comment_times;
        }

        public void setComment_times(int comment_times) {
            this.comment_times = comment_times;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public void setComment(List<CommentBean> comment) {
            this.comment = comment;
        }

        public static class CommentBean {

            private String nick;
            private String des;
            private String litpic;
            /**
             * An int score; unset reads 0.
             */
            private int grade;

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }
        }
    }
}
