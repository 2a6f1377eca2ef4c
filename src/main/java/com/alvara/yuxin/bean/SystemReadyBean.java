package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The notes shown before a week's reading, one line each.
 */
public class SystemReadyBean extends BaseBean {

    /**
     * One string per note line, in the order given. The list is null when the reply has none.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
