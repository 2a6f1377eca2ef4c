/*
 * Wraps one DataBean with litpic, nick, a week count and the books list, where each BooksBean
 * carries only a title. Nothing here links a book to a week, and the list is kept in the order
 * given.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The user's study so far: weeks studied and the books read.
 */
public class StudyResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String litpic;
        private String nick;
        /**
         * Int count; 0 when unset, the same as no weeks.
         */
        private int week;
        private List<BooksBean> books;

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        /**
         * Title only, with no id, so two books with one title can't be told apart here.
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
    }
}
