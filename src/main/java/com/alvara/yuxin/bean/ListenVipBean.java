package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The listen-VIP plans, read by ListenVipDetailActivity when it is opened without a list.
 */
public class ListenVipBean extends BaseBean {

    /**
     * Null when never set. Its elements are the Serializable ListenVipDataBean.
     */
    private List<ListenVipDataBean> data;

    public List<ListenVipDataBean> getData() {
        return data;
    }

    public void setData(List<ListenVipDataBean> data) {
        this.data = data;
    }
}
