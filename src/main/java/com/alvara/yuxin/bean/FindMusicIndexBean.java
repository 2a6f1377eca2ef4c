/*
 * Holds the decoded response of a music index request, on top of the shared fields it inherits
 * from BaseBean. The payload sits under a single nested data object that carries two lists of
 * FindArticleTypeBean. toString prints the nested object as well, which helps when logging a whole
 * response.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

public class FindMusicIndexBean extends BaseBean{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FindMusicIndexBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Payload of the response. Both lists use the same element type, so one adapter or item layout
     * can render either of them.
     */
    public static class DataBean {
        private List<FindArticleTypeBean> types;

        public List<FindArticleTypeBean> getTypes() {
            return types;
        }

        public void setTypes(List<FindArticleTypeBean> types) {
            this.types = types;
        }

        public List<FindArticleTypeBean> getMusic() {
            return music;
        }

        public void setMusic(List<FindArticleTypeBean> music) {
            this.music = music;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "types=" + types +
                    ", music=" + music +
                    '}';
        }

        /**
         * Declared after the accessors and toString, but it is still an ordinary instance field
         * that getMusic and setMusic read and write.
         */
        private List<FindArticleTypeBean> music;


    }
}
