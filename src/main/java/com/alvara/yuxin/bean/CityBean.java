/*
 * Wraps a response whose data lists CityDataBean cities; the list is null until set.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

public class CityBean extends BaseBean {

    private List<CityDataBean> data;

    public List<CityDataBean> getData() {
        return data;
    }

    public void setData(List<CityDataBean> data) {
        this.data = data;
    }
}
