/*
 * Wraps one DataBean for a person's reading: the series as a SeriesBean with sid and title,
 * lastRead text, the readbook count and a list of BooksBean entries. Each BooksBean holds an id, a
 * title and times. The nested types only carry values; no method here counts or orders the books,
 * so readbook and the list size need not agree.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * A family member's series and the books in it, with how often each was read.
 */
public class SchoolroomBookBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private SeriesBean series;
        /**
         * Plain text; no date parsing happens in this class.
         */
        private String lastRead;
        /**
         * An int, so 0 both when unset and when none were read.
         */
        private int readbook;
        /**
         * Null until set, which is a different state from an empty list.
         */
        private List<BooksBean> books;

        public SeriesBean getSeries() {
            return series;
        }

        public void setSeries(SeriesBean series) {
            this.series = series;
        }

        public String getLastRead() {
            return lastRead;
        }

        public void setLastRead(String lastRead) {
            this.lastRead = lastRead;
        }

        public int getReadbook() {
            return readbook;
        }

        public void setReadbook(int readbook) {
            this.readbook = readbook;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        public static class SeriesBean {

            private int sid;
            private String title;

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
        }

        public static class BooksBean {

            private int id;
            private String title;
            /**
             * Held as text here, while SchoolroomClockInRecordBean keeps its times as int, so code
             * moving values between the two must convert.
             */
            private String times;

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

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }
        }
    }
}
