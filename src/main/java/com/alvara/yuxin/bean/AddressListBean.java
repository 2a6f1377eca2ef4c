/*
 * Wraps a response whose data is a list of AddressDataBean entries; the list stays null until set.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

public class AddressListBean extends BaseBean {

    private List<AddressDataBean> data;

    public List<AddressDataBean> getData() {
        return data;
    }

    public void setData(List<AddressDataBean> data) {
        this.data = data;
    }
}
