package com.alvara.yuxin.bean;

import com.alvara.library.base.BaseBean;

/**
 * Reply to adding to the cart; the caller reads only err_code and msg.
 */
public class CartAddBean extends BaseBean {
}
