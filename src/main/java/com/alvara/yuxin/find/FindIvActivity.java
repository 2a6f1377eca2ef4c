/*
 * Shows one shared picture full size with its like count and lets the user like it once. onCreate
 * reads the VideoListBean from the "data" extra before assignViews, which needs it for the image
 * path, the count and the icon. A click on the like icon goes to babyLike, which sends a signed
 * request and, on success, updates the bean and the views. onBackPressed then reports RESULT_OK
 * whenever the bean is marked liked.
 */
package com.alvara.yuxin.find;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.VideoListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

/**
 * 宝宝私密语的大图，可点赞；点过赞时返回 RESULT_OK，列表据此标记已赞
 */
public class FindIvActivity extends BaseActivity {
    private ImageView activityFindIvCancel;
    private ImageView activityFindIvIv;
    private ImageView activityFindIvLike;
    private TextView activityFindIvCount;
    private VideoListBean data;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_iv);
        // Read before assignViews, which dereferences it at once, so the "data" extra is required.
        data = (VideoListBean) getIntent().getSerializableExtra("data");
        assignViews();
    }

    private void assignViews() {
        activityFindIvCancel = (ImageView) findViewById(R.id.activity_find_iv_cancel);
        activityFindIvIv = (ImageView) findViewById(R.id.activity_find_iv_iv);
        activityFindIvLike = (ImageView) findViewById(R.id.activity_find_iv_like);
        activityFindIvCount = (TextView) findViewById(R.id.activity_find_iv_count);

        Glide.with(this).load(SaveInfo.WEB_SERVER + data.getPath()).asBitmap().fitCenter().into(activityFindIvIv);
        activityFindIvCount.setText("" + data.getNumber_like());
        // The placeholder picks the like icon: is_like 0 shows the unliked icon, and any other
        // value shows the liked one.
        Glide.with(this).load("").placeholder(data.getIs_like() == 0 ? R.drawable.icon_xiangiqng_zan : R.drawable.icon_xiangqing_zan_o).into(activityFindIvLike);
        activityFindIvCancel.setOnClickListener(view -> onBackPressed());
        activityFindIvLike.setOnClickListener(view -> {
            if (data.getIs_like() != 0) {
                Toast.makeText(this, "您已点赞！", Toast.LENGTH_SHORT).show();
                return;
            }
            babyLike("" + data.getId());
        });
    }

    private void babyLike(String id) {
        loadingAlertDialog.show();
        // Seconds since the epoch. This time, the uid and the stored sign build the token, and the
        // uid, token and time go into the request headers.
        long DTime = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sig = SaveInfo.sign;
        String token = StringUtils.getToken("" + uid, sig, "" + DTime);
        AppObservable.bindActivity(this, ApiHttp.http.getBabyLike(StringUtils.getUrlHeader("" + uid, token, "" + DTime), id)).
                subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    if (isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        return;
                    }
                    // The bean is updated locally instead of being reloaded, and the count goes up
                    // by one, e.g. 12 becomes 13. Setting is_like to 1 blocks a second like in the
                    // click handler and makes onBackPressed return RESULT_OK.
                    data.setIs_like(1);
                    data.setNumber_like(data.getNumber_like() + 1);
                    Glide.with(this).load("").placeholder(R.drawable.icon_xiangqing_zan_o).into(activityFindIvLike);
                    activityFindIvCount.setText("" + data.getNumber_like());
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    @Override
    public void onBackPressed() {
        // 点过赞就把结果带回列表
        if (data.getIs_like() != 0) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
