package com.alvara.yuxin.util;

import com.alvara.yuxin.bean.UserBean;

public class SaveInfo {
    public static final String NAME_TOKEN = "REQUEST-TOKEN";
    public static final String NAME_UID = "REQUEST-UID";
    public static final String NAME_TIME = "REQUEST-TIME";
    /**
     * 0 acts as the not-logged-in value.
     */
    public static int uid = 0;
    public static String sign = "";

    public static UserBean.DataBean userBean = null;

}
