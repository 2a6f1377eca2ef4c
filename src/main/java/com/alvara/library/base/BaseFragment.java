/*
 * Base for the app's fragments, mirroring BaseActivity: onCreate records the host activity as
 * context and stores the login screen from getLoginClass. Subclasses bind the shared header with
 * initHeader or initPlusHeader on their inflated view, and dealError and isError report network
 * and server errors with toasts or navigation to login. It keeps its own static loginClass,
 * separate from BaseActivity's, and its initView, initData and onClick defaults do nothing, so
 * subclasses override only what they need. The one-argument dealError expects the host to be a
 * BaseActivity.
 */
package com.alvara.library.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.R;
import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.LoadingAlertDialog;

public abstract class BaseFragment extends Fragment implements BaseFragmentInterface, View.OnClickListener {
    public static final int REFRESH = 0x01;
    public static final int LOAD = 0x02;
    public static final int INIT = 0x03;
    public static final int CHANGE = 0x04;
    /**
     * Static and separate from BaseActivity.loginClass; each fragment's onCreate overwrites it.
     */
    private static Class loginClass;
    /**
     * 返回按钮
     */
    protected RelativeLayout back;
    /**
     * 头部底线
     */
    protected View header_bottom_line;
    /**
     * title
     */
    protected TextView tittle;
    /**
     * 右按钮容器
     */
    protected RelativeLayout right;
    /**
     * 左按钮
     */
    protected ImageView l_iv;
    protected TextView l_tv;
    /**
     * 右图片按钮
     */
    protected ImageView r_iv;
    /**
     * 右文本按钮
     */
    protected TextView r_tv;
    protected View status_bar;
    /**
     * 头部布局
     */
    protected LinearLayout header;
    /**
     * 加号头部左侧
     */
    protected LinearLayout plus_left;

    /**
     * 加号头部右侧
     */
    protected LinearLayout plus_right;

    /**
     * 搜索header
     */
    protected LinearLayout searchHeaderLinear;

    protected ImageView search_header_message_iv;

    protected ImageView search_header_iv;

    protected EditText searchHeaderEt;

    protected ImageView searchHeaderMessagePoint;

    protected RelativeLayout searchHeaderMessage;
    /**
     * 搜索布局
     */
    protected View search_view;
    /**
     * Host activity captured in onCreate and used for toasts and login intents, so dealError and
     * isError must run after onCreate.
     */
    private Activity context;
    public int totalPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        loginClass = getLoginClass();

    }

    public abstract Class getLoginClass();

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Binds the shared header views inside the fragment's view; tittle and layout_navigation must
     * exist. Hides the header when the status bar height is unknown, otherwise sizes status_bar to
     * that height, assuming a LinearLayout parent.
     */
    protected void initHeader(View view) {
        tittle = (TextView) view.findViewById(R.id.tittle);
        back = (RelativeLayout) view.findViewById(R.id.left);
        right = (RelativeLayout) view.findViewById(R.id.right);
        r_iv = (ImageView) view.findViewById(R.id.right_iv);
        r_tv = (TextView) view.findViewById(R.id.right_tv);
        l_iv = (ImageView) view.findViewById(R.id.left_iv);
        l_tv = (TextView) view.findViewById(R.id.left_tv);
        header_bottom_line = view.findViewById(R.id.header_bottom_line);
        header = (LinearLayout) view.findViewById(R.id.layout_navigation);
        status_bar = view.findViewById(R.id.status_bar);
        header.setBackgroundResource(R.color.bg_header);
        tittle.setTextColor(Color.BLACK);
        tittle.setTextSize(18);
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(lp);
        }

    }

    /**
     * Like initHeader, but binds the plus_left and plus_right containers and leaves back and right
     * unset.
     */
    protected void initPlusHeader(View view) {
        tittle = (TextView) view.findViewById(R.id.tittle);
        plus_left = (LinearLayout) view.findViewById(R.id.plus_left);
        plus_right = (LinearLayout) view.findViewById(R.id.plus_right);
        r_iv = (ImageView) view.findViewById(R.id.right_iv);
        r_tv = (TextView) view.findViewById(R.id.right_tv);
        l_iv = (ImageView) view.findViewById(R.id.left_iv);
        l_tv = (TextView) view.findViewById(R.id.left_tv);
        header_bottom_line = view.findViewById(R.id.header_bottom_line);
        header = (LinearLayout) view.findViewById(R.id.layout_navigation);
        status_bar = view.findViewById(R.id.status_bar);
        header.setBackgroundResource(R.color.bg_header);
        tittle.setTextColor(Color.BLACK);
        tittle.setTextSize(18);
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(lp);
        }

    }

    /**
     * Same lookup as BaseActivity.getStatusHeight: the pixel height of the platform
     * status_bar_height dimension, or -1 if the resource is missing. getResources needs the
     * fragment to be attached.
     */
    private int getStatusHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Casts the host to BaseActivity to dismiss its loadingAlertDialog, so it throws
     * ClassCastException under any other host. The rest matches BaseActivity.dealError: a generic
     * toast on a null mapping, the login screen on 403 when loginClass is set, otherwise the
     * error's message.
     */
    public void dealError(Throwable throwable) {
        if (((BaseActivity) getActivity()).loadingAlertDialog != null) {
            ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
        }
        HttpErrorBean error = HttpErrorHandler.handle(throwable);
        if (error != null) {
            Log.e(context.getClass().getName(), "dealError: " + error.getStatus_code() + error.getMessage());
            if (error.getStatus_code() == 403) {
                if (loginClass != null) {
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the given dialog instead of the host's, then reports the error the same way.
     */
    protected void dealError(Throwable throwable, LoadingAlertDialog loadingAlertDialog) {
        if (loadingAlertDialog != null) {
            loadingAlertDialog.dismiss();
        }
        HttpErrorBean error = HttpErrorHandler.handle(throwable);
        if (error != null) {
            Log.e(context.getClass().getName(), "dealError: " + error.getStatus_code() + error.getMessage());
            if (error.getStatus_code() == 403) {
                if (loginClass != null) {
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true for every code other than 200. The cart-emptied message only suppresses the
     * toast, so unlike BaseActivity.isError it still counts as an error. The login-timeout message
     * opens loginClass in a cleared new task. message must be non-null when code is not 200.
     */
    protected boolean isError(int code, String message) {
        boolean isError = false;
        if (code != 200) {
            if (!message.equals("购物车己经清空"))
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            if (message.equals("登录超时"))
                startActivity(new Intent(getActivity(), loginClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            isError = true;
        }
        return isError;
    }
}
