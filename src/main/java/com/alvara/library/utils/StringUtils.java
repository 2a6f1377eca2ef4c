/*
 * Builds request signatures. getToken hashes uid, sign and time, joined in that order, with MD5
 * over UTF-8 bytes. getUrlHeader puts uid, token and time under three fixed header names for a
 * Retrofit header map.
 */
package com.alvara.library.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    // 与 com.alvara.yuxin.util.SaveInfo.NAME_UID/NAME_TOKEN/NAME_TIME 相同；写成字面量，避免库依赖 app
    private static final String NAME_UID = "REQUEST-UID";
    private static final String NAME_TOKEN = "REQUEST-TOKEN";
    private static final String NAME_TIME = "REQUEST-TIME";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 请求签名：uid + 登录 sign + 时间戳(秒) 的 MD5，32 位小写十六进制
     */
    public static String getToken(String uid, String sign, String time) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((uid + sign + time).getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as positive, and %032x left-pads with
            // zeros, so a digest that starts with zero bits still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名请求头，交给 @HeaderMap
     */
    public static Map<String, String> getUrlHeader(String uid, String token, String time) {
        Map<String, String> map = new HashMap<>();
        map.put(NAME_UID, uid);
        map.put(NAME_TOKEN, token);
        map.put(NAME_TIME, time);
        return map;
    }
}
