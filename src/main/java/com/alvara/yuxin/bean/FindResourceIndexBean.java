/*
 * Holds the find-section index response, where data nests one more level and keeps the category
 * list in types.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The category tabs of the find section (articles or videos).
 */
public class FindResourceIndexBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reach it as getData().getTypes(); either step may return null.
         */
        private List<FindArticleTypeBean> types;

        public List<FindArticleTypeBean> getTypes() {
            return types;
        }

        public void setTypes(List<FindArticleTypeBean> types) {
            this.types = types;
        }
    }
}
