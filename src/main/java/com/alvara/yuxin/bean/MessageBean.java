/*
 * Response of a message list request: a ListResponse2 whose data field is a flat list of
 * MessageDateBean entries.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.List;

public class MessageBean extends ListResponse2{
    private List<MessageDateBean> data;


    public List<MessageDateBean> getData() {
        return data;
    }

    public void setData(List<MessageDateBean> data) {
        this.data = data;
    }
}
