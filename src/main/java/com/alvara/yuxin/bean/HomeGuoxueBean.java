/*
 * Holds the home page response in a single DataBean: an optional reading record, the login reward
 * points, the classicListen string, the banner slides and the series list. The nested ReadBean,
 * SlideBean and SeriesBean only store what they are given. The id a screen opens comes as an int
 * sid for reading and series, but as a string link_id for slides. No field has a default beyond
 * Java's own, so lists and strings are null and ints are 0 until set.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The home page: reading reminder, login reward, banner, classic-listening video and series.
 * Handed to HomeGuoxueFragment as the "data" argument, so every nested type is Serializable.
 */
public class HomeGuoxueBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * null when the user has not started a series.
         */
        private ReadBean read;
        /**
         * Points given for today's login; 0 means none.
         */
        private int integral;
        private String classicListen;
        /**
         * Null until set, not an empty list, so a banner or series view must check before
         * iterating.
         */
        private List<SlideBean> slide;
        /**
         * Like slide, null until set.
         */
        private List<SeriesBean> series;

        public ReadBean getRead() {
            return read;
        }

        public void setRead(ReadBean read) {
            this.read = read;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getClassicListen() {
            return classicListen;
        }

        public void setClassicListen(String classicListen) {
            this.classicListen = classicListen;
        }

        public List<SlideBean> getSlide() {
            return slide;
        }

        public void setSlide(List<SlideBean> slide) {
            this.slide = slide;
        }

        public List<SeriesBean> getSeries() {
            return series;
        }

        public void setSeries(List<SeriesBean> series) {
            this.series = series;
        }

        /**
         * sid is an int while read and study are strings, so any count or progress they hold must
         * be parsed before use.
         */
        public static class ReadBean implements Serializable {
            private int sid;
            private String title;
            private String read;
            private String study;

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

            public String getRead() {
                return read;
            }

            public void setRead(String read) {
                this.read = read;
            }

            public String getStudy() {
                return study;
            }

            public void setStudy(String study) {
                this.study = study;
            }
        }

        /**
         * type "1" opens an article, "2" a series, "3" a goods; link_id is the id it opens.
         */
        public static class SlideBean implements Serializable {
            /**
             * Compare with "1".equals(type) rather than ==, since parsed strings are distinct
             * objects; calling equals on the literal also copes with a null type.
             */
            private String type;
            /**
             * A string even when it holds a numeric id, so opening a target needs parsing, such as
             * Integer.parseInt(link_id), which throws on null or non-digit text.
             */
            private String link_id;
            private String litpic;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getLink_id() {
                return link_id;
            }

            public void setLink_id(String link_id) {
                this.link_id = link_id;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }
        }

        /**
         * One series card; sid is its int id, and price is a string stored as sent, so the caller
         * shows it or parses it.
         */
        public static class SeriesBean implements Serializable {
            private int sid;
            private String title;
            private String litpic;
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
    }
}
