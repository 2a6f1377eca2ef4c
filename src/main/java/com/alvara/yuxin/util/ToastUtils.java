/*
 * Shows a centred toast with the caller's view at the long duration, then cancels it after the
 * given number of milliseconds.
 */
package com.alvara.yuxin.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 显示自定义布局的Toast，显示时长为给定的毫秒数
 */
public class ToastUtils {
    private Toast toast;
    private int duration;

    public ToastUtils(Context context, View view, int duration) {
        this.duration = duration;
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
        // 到时间后取消
        new Handler().postDelayed(() -> toast.cancel(), duration);
    }
}
