/*
 * Order counters response: an error code, a message and a data object holding one int counter per
 * order state. Unlike the other beans here it extends no base class, so it declares err_code and
 * msg itself.
 */
package com.alvara.yuxin.bean;

public class OrderCountBean {

    /**
     * Int field, so it is 0 whenever no value has been set.
     */
    private int err_code;
    private DataBean data;
    private String msg;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Six independent int counters: notPayment, notTake, finish, notEvaluate, service and cart.
     * Each starts at 0 and stays there unless its setter is called.
     */
    public static class DataBean {
        private int notPayment;

        public int getNotPayment() {
            return notPayment;
        }

        public void setNotPayment(int notPayment) {
            this.notPayment = notPayment;
        }

        public int getNotTake() {
            return notTake;
        }

        public void setNotTake(int notTake) {
            this.notTake = notTake;
        }

        public int getFinish() {
            return finish;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public int getNotEvaluate() {
            return notEvaluate;
        }

        public void setNotEvaluate(int notEvaluate) {
            this.notEvaluate = notEvaluate;
        }

        public int getService() {
            return service;
        }

        public void setService(int service) {
            this.service = service;
        }

        public int getCart() {
            return cart;
        }

        public void setCart(int cart) {
            this.cart = cart;
        }

        /**
         * These five fields are declared below their accessors, but they work like notPayment at
         * the top of the class.
         */
        private int notTake;
        private int finish;
        private int notEvaluate;
        private int service;
        private int cart;

    }
}
