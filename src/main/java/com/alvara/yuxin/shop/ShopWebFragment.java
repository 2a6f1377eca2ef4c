/*
 * Shows one web page inside a fragment: the URL comes from the "url" argument, the WebView is set
 * up once the view exists, and the host activity's loading dialog follows page loads. The dialog
 * is shown when each page starts, dismissed when it finishes and dismissed again on pause, so it
 * does not stay up while the fragment is hidden.
 */
package com.alvara.yuxin.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseFragment;
import com.alvara.yuxin.R;

public class ShopWebFragment extends BaseFragment {
    private static final String TAG = "FileWebActivity";
    // url
    private String url;

    private Context context;
    private WebView fragment_shop_web;
    private String str;

    @Override
    public Class getLoginClass() {
        return null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_web, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment_shop_web = (WebView) view.findViewById(R.id.fragment_shop_web);
        // The arguments bundle must be present and carry "url"; with a null bundle this line
        // throws.
        url = getArguments().getString("url");
        context = getActivity();
        initWebView();
    }


    private void initWebView() {
        Log.e(TAG, "initWebView: " + url);
        // Wide viewport with overview mode lets the page lay out at its own width and open zoomed
        // out to fit the screen; JavaScript and the built-in zoom controls are also turned on.
        WebSettings ws = fragment_shop_web.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setNeedInitialFocus(true);
        ws.setUseWideViewPort(true);
        // Both clients are set before loadUrl, so the first load already triggers the dialog
        // callbacks.
        fragment_shop_web.setWebViewClient(new MyWebViewClient());
        fragment_shop_web.setWebChromeClient(new MyWebChromeClient());
        fragment_shop_web.loadUrl(url);
    }

    @Override
    public void onPause() {
        // The host must be a BaseActivity, whose loadingAlertDialog is shared with the page
        // callbacks below.
        super.onPause();
        ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
    }

    /**
     * The page goes with the view: a load still running stops here, so its callbacks do not reach
     * a fragment that has left its activity.
     */
    @Override
    public void onDestroyView() {
        fragment_shop_web.destroy();
        super.onDestroyView();
    }

    // 配置webview
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            // Only logs; returning the default result lets the WebView load every followed link
            // itself, inside this fragment.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ((BaseActivity) getActivity()).loadingAlertDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
        }
    }

    // 配置webchromeclient
    private class MyWebChromeClient extends WebChromeClient {
    }

}
