/*
 * Publishes one local file named by the "url" extra. It is treated as a video when the path ends
 * in .mp4 and as an image otherwise. For a video, assignViews pulls a frame, shows it and saves it
 * as a JPEG cover in the cache directory, and the publish button refuses to upload a video that
 * has no cover. upload signs the request with the uid, the stored sign and the time, then posts
 * either the video with its cover or the image as multipart parts. After a successful reply it
 * finishes with RESULT_OK.
 */
package com.alvara.yuxin.find;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseBean;
import com.alvara.library.utils.RequestUtils;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import rx.Observable;

/**
 * 发布：上传 "url" 指向的本地图片（宝宝私密语）或录好的 mp4 视频（连同取出的一帧封面），成功后返回 RESULT_OK
 */
public class FindUpActivity extends BaseActivity {
    private ImageView activityFindUpIv;
    private Button activityFindUpBtn;
    private String url;
    private boolean isVideo;
    /**
     * 视频封面，从视频第一帧取出后存成 jpg
     */
    private File cover;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_up);
        url = getIntent().getStringExtra("url");
        // The check is case-sensitive, so a name ending in .MP4 takes the image route.
        isVideo = url.endsWith(".mp4");
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(isVideo ? "发布视频" : "发布图片");
        back.setOnClickListener(view -> finish());
    }

    private void assignViews() {
        activityFindUpIv = (ImageView) findViewById(R.id.activity_find_up_iv);
        activityFindUpBtn = (Button) findViewById(R.id.activity_find_up_btn);
        if (isVideo) {
            Bitmap bitmap = getVideoFrame();
            if (bitmap != null) {
                activityFindUpIv.setImageBitmap(bitmap);
                cover = saveCover(bitmap);
            }
        } else {
            Glide.with(this).load(new File(url)).asBitmap().centerCrop().into(activityFindUpIv);
        }
        activityFindUpBtn.setOnClickListener(view -> {
            // cover is null when no frame could be read or when the JPEG could not be written.
            if (isVideo && cover == null) {
                Toast.makeText(this, "无法读取视频封面", Toast.LENGTH_SHORT).show();
                return;
            }
            upload();
        });
    }

    private Bitmap getVideoFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            // Time 0 asks for a frame at the start. A bad path or an unreadable file throws a
            // RuntimeException, and the method then returns null.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Runs on every path, including after a failed setDataSource.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File saveCover(Bitmap bitmap) {
        // Named after the video, e.g. clip.mp4 becomes clip.jpg in the cache directory. A later
        // video with the same name overwrites it.
        File file = new File(getCacheDir(), new File(url).getName().replace(".mp4", ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the 0 to 100 JPEG scale. try-with-resources closes the stream whether
            // or not the write succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void upload() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        Map<String, String> header = StringUtils.getUrlHeader(uid + "", token, time + "");
        // Both branches share the signed header. The video branch sends two parts, the file and
        // its cover.
        Observable<BaseBean> observable = isVideo
                ? ApiHttp.http.postVideo(header, RequestUtils.getMultipartBody(new File(url), "video"), RequestUtils.getMultipartBody(cover, "imageFile"))
                : ApiHttp.http.postBaby(header, RequestUtils.getMultipartBody(new File(url), "image"));
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, observable).subscribe(baseBean -> {
            loadingAlertDialog.dismiss();
            if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }, throwable -> dealError(throwable, loadingAlertDialog));
    }
}
