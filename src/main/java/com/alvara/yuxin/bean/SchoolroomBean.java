/*
 * Wraps a list of DataBean rows, each with an id, named and nick strings, times as text and two
 * int counts. Getters and setters pass references through unchanged, and no method here derives
 * one value from another.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The family members who study, with their progress.
 */
public class SchoolroomBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * times is a number in a string (books read), book_len the number of books of the series.
     */
    public static class DataBean {

        private int id;
        private String named;
        private String nick;
        /**
         * A number held as a string, so compare it with book_len only after Integer.parseInt.
         * Parsing "3" gives 3, while parsing "" or null throws NumberFormatException.
         */
        private String times;
        /**
         * Example: times "3" with book_len 10 means 3 of 10.
         */
        private int book_len;
        private int times_day;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNamed() {
            return named;
        }

        public void setNamed(String named) {
            this.named = named;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public int getBook_len() {
            return book_len;
        }

        public void setBook_len(int book_len) {
            this.book_len = book_len;
        }

        public int getTimes_day() {
            return times_day;
        }

        public void setTimes_day(int times_day) {
            this.times_day = times_day;
        }
    }
}
