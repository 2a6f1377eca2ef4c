package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * Reply to api/user/buylistenvip; nothing reads more than err_code and msg.
 */
public class ListenVipOrderBean extends BaseBean {
}
