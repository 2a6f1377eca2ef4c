/*
 * Sizes an activity's window as fractions of the screen and sets where it sits.
 */
package com.alvara.library.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class DialogHelper {

    /**
     * 把（对话框样式的）Activity 窗口设为屏幕宽高的比例，并设置位置
     *
     * @param w       宽度占屏幕宽度的比例
     * @param h       高度占屏幕高度的比例
     * @param gravity 窗口位置，如 Gravity.BOTTOM
     */
    public static void setWindows(Activity activity, double w, double h, int gravity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: w of 0.8 on a screen 1080 pixels wide gives 864, and the cast drops any
        // fraction. The changes take effect only when setAttributes hands lp back to the window.
        lp.width = (int) (dm.widthPixels * w);
        lp.height = (int) (dm.heightPixels * h);
        lp.gravity = gravity;
        window.setAttributes(lp);
    }
}
