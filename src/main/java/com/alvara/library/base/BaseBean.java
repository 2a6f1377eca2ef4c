/*
 * Holds the status code and message that response beans extending it share; Gson fills err_code
 * and msg by field name, so the names must stay equal to the JSON keys.
 */
package com.alvara.library.base;

import java.io.Serializable;

/**
 * 接口返回的公共部分：{"err_code":200,"msg":"..."}，err_code 不是 200 时 msg 为错误信息。
 */
public class BaseBean implements Serializable {

    private int err_code;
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
}
