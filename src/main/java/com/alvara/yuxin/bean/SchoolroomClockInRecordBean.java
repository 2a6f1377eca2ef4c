/*
 * Wraps one DataBean for a single book: its name, a times total, a last text and the records list.
 * Each RecordsBean pairs a read_date string with that day's times. Values are only stored, and the
 * total is not computed from the records here.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * One book's clock-ins for a family member.
 */
public class SchoolroomClockInRecordBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String book;
        /**
         * Int total, stored as given and not derived from records; 0 when unset.
         */
        private int times;
        private String last;
        private List<RecordsBean> records;

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getLast() {
            return last;
        }

        public void setLast(String last) {
            this.last = last;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            /**
             * Date as text, so sorting these strings orders them by date only if every date shares
             * one zero-padded format.
             */
            private String read_date;
            private int times;

            public String getRead_date() {
                return read_date;
            }

            public void setRead_date(String read_date) {
                this.read_date = read_date;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }
        }
    }
}
