/*
 * Holds a list of series entries as plain get/set data on top of BaseBean. Nothing is computed:
 * each getter hands back exactly what its setter stored.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The series a book belongs to.
 */
public class SystemOwnerBean extends BaseBean {

    /**
     * Null until setData runs. getData returns this same list object, so any change a caller makes
     * to it is seen by everyone else holding the bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each entry is keyed by sid. The int fields sid and week read as 0 when never set, and the
     * String fields read as null.
     */
    public static class DataBean {

        private int sid;
        private String title;
        private String litpic;
        private String des;
        private int week;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }
    }
}
