/*
 * Wraps one DataBean holding litpic, nick and two offer lists: the listen-VIP entries, typed by
 * ListenVipDataBean, and the VIP plans, typed by the nested VipBean. Getters hand back the stored
 * object itself and setters keep the one passed in, with no copy. So a list read from here and
 * changed elsewhere changes this bean as well.
 */
package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

import java.util.List;

/**
 * The user's avatar and name, with the listen-VIP plans and the VIP plans on offer.
 */
public class MineVipBean extends BaseBean {

    /**
     * Stays null until setData runs, so any read through getData needs a null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String litpic;
        private String nick;
        private List<ListenVipDataBean> listenVip;
        private List<VipBean> vip;

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public List<ListenVipDataBean> getListenVip() {
            return listenVip;
        }

        public void setListenVip(List<ListenVipDataBean> listenVip) {
            this.listenVip = listenVip;
        }

        public List<VipBean> getVip() {
            return vip;
        }

        public void setVip(List<VipBean> vip) {
            this.vip = vip;
        }

        /**
         * price is a string such as "30.00"; the grid drops a literal ".00".
         */
        public static class VipBean {

            /**
             * An int, so a plan with no id set reads 0.
             */
            private int vipid;
            private String title;
            /**
             * Kept as text, not a number, so any sum or comparison needs parsing first.
             */
            private String price;

            public int getVipid() {
                return vipid;
            }

            public void setVipid(int vipid) {
                this.vipid = vipid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
