/*
 * Passes a tag and message straight to Log.e or Log.w, with nothing filtered or formatted.
 */
package com.alvara.yuxin.util;

import android.util.Log;

/**
 * 日志输出，转给 android.util.Log
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
