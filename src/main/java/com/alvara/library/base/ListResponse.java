/*
 * Typed page of items: data holds the list, while err_code, msg and pageBean come from the parent
 * classes.
 */
package com.alvara.library.base;

import java.util.List;

/**
 * 数据为列表的分页返回：{"err_code":200,"msg":"...","data":[...],"pageBean":{"page":1,"total_page":3,"total":30}}
 */
public class ListResponse<T> extends ListResponse2 {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
