/*
 * A title-less dialog that shows only a spinning ProgressBar on a transparent window; touching
 * outside it does not dismiss it.
 */
package com.alvara.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求时的加载框：透明背景上的一个转圈
 */
public class LoadingAlertDialog extends Dialog {

    public LoadingAlertDialog(Context context) {
        super(context);
        // Must come before setContentView; Android throws if a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
