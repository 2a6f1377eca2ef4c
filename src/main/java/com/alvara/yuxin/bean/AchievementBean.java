/*
 * Response bean whose data object carries integral, money, a nested level that holds a title, and
 * nick. Gson fills every field by name, so the names must match the JSON keys.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

public class AchievementBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int integral;
        /**
         * Kept as a String, so the value is shown as delivered rather than parsed as a number.
         */
        private String money;
        private LevelBean level;
        private String nick;

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public LevelBean getLevel() {
            return level;
        }

        public void setLevel(LevelBean level) {
            this.level = level;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        /**
         * When the JSON has no level, getLevel returns null, so callers must check it before
         * calling getTitle.
         */
        public static class LevelBean {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
