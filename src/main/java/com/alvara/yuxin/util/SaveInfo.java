/*
 * Holds process-wide static values: the names of the request headers, server addresses read from
 * system properties with fallback defaults, and the mutable current user id, sign string and user
 * data.
 */
package com.alvara.yuxin.util;

import com.alvara.yuxin.bean.UserBean;

public class SaveInfo {
    public static final String NAME_TOKEN = "REQUEST-TOKEN";
    public static final String NAME_UID = "REQUEST-UID";
    public static final String NAME_TIME = "REQUEST-TIME";
    /**
     * 服务器地址（接口与网页），系统属性 yuxin.server；图片、音视频与网页的地址，系统属性 yuxin.web。
     */
    public static final String SERVER = System.getProperty("yuxin.server", "http://203.0.113.1:9500/");
    public static final String WEB_SERVER = System.getProperty("yuxin.web", "http://203.0.113.10:9500/");
    public static int uid = 0;
    public static String sign = "";

    public static UserBean.DataBean userBean = null;

}
