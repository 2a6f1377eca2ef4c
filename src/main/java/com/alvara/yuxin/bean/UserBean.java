/*
 * Wraps one user profile as plain get/set data. The outer bean adds only the data field on top of
 * BaseBean. The nested DataBean holds every profile value without checks or conversions.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * The user's profile: the reply of getUserInfo, setInfo and upHeader.
 */
public class UserBean extends BaseBean {

    /**
     * One profile object, null until setData runs. getData returns this same object, so edits made
     * through it change this bean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The signed-in user, kept in SaveInfo.userBean. sex is "0" (unset), "1" 男 or "2" 女. vip and
     * listenvip are membership names ("" or "0" for none; listenvip holds 金牌 or 银牌 for those tiers).
     * money is the scholarship balance as a decimal string. award_integral is the points granted
     * by this profile edit (0 if none).
     */
    public static class DataBean {

        /**
         * uid, level, integral and award_integral are ints and read as 0 when never set. The
         * remaining ten fields are Strings and read as null.
         */
        private int uid;
        private String mobile;
        private String nick;
        private String litpic;
        /**
         * Kept as a String, so compare it with equals against "0", "1" or "2". A sex that was
         * never set is null and matches none of them.
         */
        private String sex;
        private String birthday;
        private String city;
        /**
         * vip and listenvip are independent Strings. One can hold a name while the other is "" or
         * "0".
         */
        private String vip;
        private String listenvip;
        private String req_code;
        private int level;
        /**
         * A String, so arithmetic on the balance needs parsing first, e.g. new
         * BigDecimal("12.50"). A null value would make that parse throw.
         */
        private String money;
        private int integral;
        /**
         * Stored separately from integral. Nothing in this class adds one to the other.
         */
        private int award_integral;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getListenvip() {
            return listenvip;
        }

        public void setListenvip(String listenvip) {
            this.listenvip = listenvip;
        }

        public String getReq_code() {
            return req_code;
        }

        public void setReq_code(String req_code) {
            this.req_code = req_code;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getAward_integral() {
            return award_integral;
        }

        public void setAward_integral(int award_integral) {
            this.award_integral = award_integral;
        }
    }
}
