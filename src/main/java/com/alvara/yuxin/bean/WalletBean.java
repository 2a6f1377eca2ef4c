package com.alvara.yuxin.bean;

import com.alvara.library.base.ListResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet: balances and a page of withdrawals.
 */
public class WalletBean extends ListResponse2 {

    /**
     * Starts as an empty DataBean holding an empty draws list. Until a reply sets them, getData()
     * and getDraws() return empty objects rather than null.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * draws comes first and the other fields are Strings: bianLi returns the first list of Entity
     * it meets and would recurse into any other object (a boxed number too), also when draws is empty.
     */
    public static class DataBean {

        private List<DrawsBean> draws = new ArrayList<>();
        /**
         * Keep these as Strings. Only the list may come before them, as the class comment requires
         * for bianLi.
         */
        private String allowDraw;
        private String integral;
        private String money;

        public List<DrawsBean> getDraws() {
            return draws;
        }

        public void setDraws(List<DrawsBean> draws) {
            this.draws = draws;
        }

        public String getAllowDraw() {
            return allowDraw;
        }

        public void setAllowDraw(String allowDraw) {
            this.allowDraw = allowDraw;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
