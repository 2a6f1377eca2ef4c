/*
 * Plays one video passed in the intent as a serialized VideoListBean and lets the user like it
 * once. onCreate reads data, then assignViews sets up the player, the thumbnail, the like count
 * and the buttons. videoLike sends a signed request and, on success, updates data locally. The
 * is_like flag on data drives the like icon and blocks repeat likes. Once it is set, it also makes
 * closing or going back report RESULT_OK.
 */
package com.alvara.yuxin.find;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.VideoListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class JiaoZiVideoActivity extends BaseActivity {
    private static final String TAG = "JiaoZiVideoActivity";
    private ImageView activityFindVdCancel;
    private JzvdStd activityFindVideoJz;
    private ImageView activityFindVdLike;
    private VideoListBean data;
    private TextView activityFindVdCount;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_video_detail);
        // The caller must supply the "data" extra, because assignViews reads it right away without
        // checks.
        data = (VideoListBean) getIntent().getSerializableExtra("data");
        assignViews();
    }

    private void assignViews() {
        activityFindVdCancel = (ImageView) findViewById(R.id.activity_find_vd_cancel);
        activityFindVideoJz = (JzvdStd) findViewById(R.id.activity_find_video_jz);
        activityFindVdLike = (ImageView) findViewById(R.id.activity_find_vd_like);
        activityFindVdCount = (TextView) findViewById(R.id.activity_find_vd_count);

        // The player URL is the server base joined with the item's path, and the title is left
        // empty.
        activityFindVideoJz.setUp(SaveInfo.WEB_SERVER + data.getPath(), "", 0);
        Log.e(TAG, "assignViews: http://203.0.113.10:9500/" + data.getPath());
        // The item's icon, loaded from the same server base, fills the player's own thumbnail
        // view.
        Glide.with(this).load(SaveInfo.WEB_SERVER + data.getIcon()).asBitmap().centerCrop().into(activityFindVideoJz.thumbImageView);
        activityFindVdCancel.setOnClickListener(view -> {
            finish();
        });
        activityFindVdCount.setText("" + data.getNumber_like());
        // The like icon is chosen through the placeholder: the not-liked drawable when is_like is
        // 0, the liked one otherwise.
        Glide.with(this).load("").placeholder(data.getIs_like() == 0 ? R.drawable.icon_xiangiqng_zan : R.drawable.icon_xiangqing_zan_o).into(activityFindVdLike);
        activityFindVdLike.setOnClickListener(view -> {
            // A like that is already recorded only gets a toast, and no request is sent.
            if (data.getIs_like() != 0) {
                Toast.makeText(this, "您已点赞！", Toast.LENGTH_SHORT).show();
                return;
            }
            videoLike("" + data.getId());
        });

    }

    private void videoLike(String id) {
        loadingAlertDialog.show();
        // Signs the request: epoch seconds, the saved uid and the saved sign feed
        // StringUtils.getToken, and the same uid, token and time build the request header.
        long DTime = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sig = SaveInfo.sign;
        String token = StringUtils.getToken("" + uid, sig, "" + DTime);
        AppObservable.bindActivity(this, ApiHttp.http.getVideoLike(StringUtils.getUrlHeader("" + uid, token, "" + DTime), id)).
                subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    if (isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        return;
                    }
                    // On success the like is applied locally by setting the flag, swapping the
                    // icon and adding one to the count (5 becomes 6), without fetching the item
                    // again.
                    data.setIs_like(1);
                    Glide.with(this).load("").placeholder(data.getIs_like() == 0 ? R.drawable.icon_xiangiqng_zan : R.drawable.icon_xiangqing_zan_o).into(activityFindVdLike);
                    data.setNumber_like(data.getNumber_like() + 1);
                    activityFindVdCount.setText("" + data.getNumber_like());
                    // The cancel button is replaced so that closing now reports RESULT_OK, which
                    // VideoFragment uses to mark its row as liked.
                    activityFindVdCancel.setOnClickListener(view -> {
                        if (data.getIs_like() != 0) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    });
                }, throwable -> {

                    dealError(throwable, loadingAlertDialog);
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The result is set before Jzvd.backPress so it holds whichever way the press is handled.
        // If the player consumes the press, the activity stays open.
        if (data.getIs_like() != 0) {
            setResult(RESULT_OK);
        }
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
