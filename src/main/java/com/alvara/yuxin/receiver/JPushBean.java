package com.alvara.yuxin.receiver;

/**
 * The push extra (cn.jpush.android.EXTRA) as MyReceiver parses it when a notification is opened.
 * Nothing reads its fields: the parse only checks that the extra is well-formed JSON before the
 * message list opens, so it declares none.
 */
public class JPushBean {
}
