/*
 * Wraps a list of ProvinceDataBean entries, null until setData runs, each pairing a numeric id
 * with a name.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

public class ProvinceBean extends BaseBean {

    private List<ProvinceDataBean> data;

    public List<ProvinceDataBean> getData() {
        return data;
    }

    public void setData(List<ProvinceDataBean> data) {
        this.data = data;
    }
}
