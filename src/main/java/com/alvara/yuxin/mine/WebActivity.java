/*
 * Hosts a web page in a fragment. The header title comes from the "tittle" extra, and the page
 * comes from the "url" extra, which is passed on as the fragment's "url" argument.
 */
package com.alvara.yuxin.mine;

import android.os.Bundle;

import com.alvara.library.base.BaseActivity;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.shop.ShopWebFragment;

/**
 * 网页：标题取 "tittle"，页面由 ShopWebFragment 打开 "url"
 */
public class WebActivity extends BaseActivity {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initHeader();
        // Only on first creation, since after a recreation the fragment manager restores the
        // earlier fragment with its arguments.
        if (savedInstanceState == null) {
            ShopWebFragment shopWebFragment = new ShopWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", getIntent().getStringExtra("url"));
            shopWebFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_web_frame, shopWebFragment).commit();
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(getIntent().getStringExtra("tittle"));
        back.setOnClickListener(view -> finish());
    }
}
