/*
 * Adds the paging block to the common status fields; subclasses declare data with its own type.
 */
package com.alvara.library.base;

import java.io.Serializable;

/**
 * 分页接口的返回：{"err_code":200,"msg":"...","data":...,"pageBean":{"page":1,"total_page":3,"total":30}}
 * data 由子类声明，BaseList2Activity/BaseList2Fragment 读取 pageBean.total_page 判断能否加载更多。
 */
public class ListResponse2 extends BaseBean {

    private PageBean pageBean;

    public PageBean getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }

    /**
     * Has only getters, so its values come from Gson, which sets the fields directly. page,
     * total_page and total are therefore whatever the server sent, and 0 when a key is missing.
     */
    public static class PageBean implements Serializable {
        /**
         * 当前页，从 1 开始
         */
        private int page;
        /**
         * 总页数
         */
        private int total_page;
        /**
         * 总条数
         */
        private int total;

        public int getPage() {
            return page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal() {
            return total;
        }
    }
}
