/*
 * Loads one article by the "aid" intent extra and shows its cover image, title, date and content.
 * onCreate binds the views and the header, then starts the request. The request is bound to the
 * activity's lifecycle through AppObservable. A successful response without a server error code
 * fills the views. Network failures go to dealError.
 */
package com.alvara.yuxin.find;

import com.alvara.yuxin.util.SaveInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.ArticleDetailBean;
import com.alvara.yuxin.util.ApiHttp;

public class ArticleDetailActivity extends BaseActivity {
    private ArticleDetailBean articleDetailBean;
    private ImageView activityArticleDetailIv;
    private TextView activityArticleDetailTittle;
    private TextView activityArticleDetailDate;
    private TextView activityArticleDetailContent;
    private String aid;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Views must be found before any response arrives, because updateUI writes to them
        // directly.
        assignViews();
        initHeader();
        // A null extra is passed on to getArticleDetail unchanged.
        aid = getIntent().getStringExtra("aid");
        getArticleBean(aid);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("文章详情");
        back.setOnClickListener(view->{
            finish();
        });
    }

    private void assignViews() {
        activityArticleDetailIv = (ImageView) findViewById(R.id.activity_article_detail_iv);
        activityArticleDetailTittle = (TextView) findViewById(R.id.activity_article_detail_tittle);
        activityArticleDetailDate = (TextView) findViewById(R.id.activity_article_detail_date);
        activityArticleDetailContent = (TextView) findViewById(R.id.activity_article_detail_content);
    }

    private void getArticleBean(String aid) {
        // The response is kept in articleDetailBean before the error check, so it is stored even
        // when the server reports an error.
        AppObservable.bindActivity(this,ApiHttp.http.getArticleDetail(aid)).subscribe(data->{
            this.articleDetailBean=data;
            // isError gets the response's own code and message. The views are filled only when it
            // returns false.
            if (!isError(articleDetailBean.getErr_code(),articleDetailBean.getMsg())){
                updateUI();
            }
        },throwable -> {
            dealError(throwable,loadingAlertDialog);
        });
    }

    private void updateUI() {
        // The image address is the server base from SaveInfo.WEB_SERVER joined with the relative
        // litpic path. It is loaded as a bitmap, center-cropped into the header image.
        Glide.with(this).load(SaveInfo.WEB_SERVER +articleDetailBean.getData().getLitpic()).asBitmap()
                .centerCrop().into(activityArticleDetailIv);
        activityArticleDetailContent.setText(articleDetailBean.getData().getContent());
        activityArticleDetailTittle.setText(articleDetailBean.getData().getTitle());
        activityArticleDetailDate.setText(articleDetailBean.getData().getUpdate());
    }
}
