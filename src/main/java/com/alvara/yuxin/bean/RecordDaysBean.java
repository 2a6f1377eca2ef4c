package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * The reply to a day's clock-in: the member's total days of study.
 */
public class RecordDaysBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * This is an int, so an unset value reads 0, which cannot be told apart from a member with
         * no days.
         */
        private int times_day;

        public int getTimes_day() {
            return times_day;
        }

        public void setTimes_day(int times_day) {
            this.times_day = times_day;
        }
    }
}
