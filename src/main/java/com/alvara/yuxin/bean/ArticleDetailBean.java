/*
 * Holds one article's detail response: a single data object with its title, cover picture path,
 * body content and an update string, set and read only through accessors.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

public class ArticleDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Does not implement Serializable, so it cannot go into a Serializable extra as it stands.
     */
    public static class DataBean {
        private String title;
        private String litpic;
        private String content;
        private String update;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUpdate() {
            return update;
        }

        public void setUpdate(String update) {
            this.update = update;
        }
    }
}
