package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * Login reply: the user id and the sign that every signed request is built from.
 */
public class LoginBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * uid defaults to 0 when absent.
         */
        private int uid;
        /**
         * Stored as given. Nothing here checks that it is non-null or non-empty.
         */
        private String sign;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
