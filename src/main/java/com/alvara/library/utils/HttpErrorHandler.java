/*
 * Maps a request failure to an HttpErrorBean: HTTP errors keep their status code, JSON parse
 * failures give -2, timeouts and other I/O failures give -1, and anything else gives -3.
 */
package com.alvara.library.utils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class HttpErrorHandler {

    private static final int NETWORK_ERROR = -1;
    private static final int PARSE_ERROR = -2;
    private static final int UNKNOWN_ERROR = -3;

    /**
     * HTTP 错误保留状态码（403 由调用方转去登录），其它失败给出用户能看懂的提示
     */
    public static HttpErrorBean handle(Throwable throwable) {
        // Example: a 500 response yields status 500 with the code repeated in the message.
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            return new HttpErrorBean(code, "服务器错误(" + code + ")");
        }
        // MalformedJsonException 是 IOException，要先判断
        if (throwable instanceof JsonParseException || throwable instanceof MalformedJsonException) {
            return new HttpErrorBean(PARSE_ERROR, "数据解析错误");
        }
        // SocketTimeoutException is also an IOException, so it must be tested before the general
        // I/O case to keep its own message.
        if (throwable instanceof SocketTimeoutException) {
            return new HttpErrorBean(NETWORK_ERROR, "网络连接超时");
        }
        if (throwable instanceof IOException) {
            return new HttpErrorBean(NETWORK_ERROR, "网络连接失败");
        }
        return new HttpErrorBean(UNKNOWN_ERROR, "请求错误");
    }
}
