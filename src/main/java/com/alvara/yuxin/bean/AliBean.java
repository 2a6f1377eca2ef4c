package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * data is the signed order string handed to PayTask.payV2.
 */
public class AliBean extends BaseBean {

    /**
     * Null until set; nothing here checks its content.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
