package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * The reward for a share: integral is 0 when nothing was granted.
 */
public class ShareBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An unset value also reads 0, so a reply without a reward looks the same as one that
         * granted nothing.
         */
        private int integral;

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
