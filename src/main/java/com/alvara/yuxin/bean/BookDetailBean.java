/*
 * Holds one book's detail response: data carries the book's title, cover path, description and a
 * list of audio entries. Each AudiosBean gives an int audio id, a title, the adjunct path and
 * three description strings. Nothing here is computed; the list is only as full as the parsed
 * response, and it is null when the response has no audios.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * One book: cover, title, introduction and its audios. litpic and adjunct are paths on the server.
 */
public class BookDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String litpic;
        private String des;
        /**
         * Null until set; nothing here swaps in an empty list, unlike the list beans that start
         * with new ArrayList.
         */
        private List<AudiosBean> audios;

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

        public List<AudiosBean> getAudios() {
            return audios;
        }

        public void setAudios(List<AudiosBean> audios) {
            this.audios = audios;
        }

        public static class AudiosBean {
            /**
             * Plain int, so a missing id reads as 0.
             */
            private int audioid;
            private String title;
            private String adjunct;
            private String des;
            /**
             * des, des2 and des3 are three separate description strings; nothing here joins them
             * or picks which one is shown.
             */
            private String des2;
            private String des3;

            public int getAudioid() {
                return audioid;
            }

            public void setAudioid(int audioid) {
                this.audioid = audioid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAdjunct() {
                return adjunct;
            }

            public void setAdjunct(String adjunct) {
                this.adjunct = adjunct;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public String getDes2() {
                return des2;
            }

            public void setDes2(String des2) {
                this.des2 = des2;
            }

            public String getDes3() {
                return des3;
            }

            public void setDes3(String des3) {
                this.des3 = des3;
            }
        }
    }
}
