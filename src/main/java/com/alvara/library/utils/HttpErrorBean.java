/*
 * Result produced by HttpErrorHandler, with no setters: an HTTP status or a negative error kind,
 * plus a message for display.
 */
package com.alvara.library.utils;

/**
 * 请求失败的结果：HTTP 错误时为状态码，其它失败为负数
 */
public class HttpErrorBean {

    private int status_code;
    private String message;

    public HttpErrorBean(int status_code, String message) {
        this.status_code = status_code;
        this.message = message;
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }
}
