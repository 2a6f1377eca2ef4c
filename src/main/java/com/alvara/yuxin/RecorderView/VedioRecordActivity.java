/*
 * Has no UI of its own. It starts the system video capture writing into savePath and then
 * finishes, returning the path under videoSavePath only when the capture succeeds. Callers get the
 * Intent from startRecordActivity and start it for a result.
 */
package com.alvara.yuxin.RecorderView;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 录制短视频：交给相机录到给定路径，成功后以 "videoSavePath" 返回该路径
 */
public class VedioRecordActivity extends Activity {
    private static final int RECORD = 1;
    private String savePath;

    /**
     * Only builds the Intent; the caller has to start it for a result.
     */
    public static Intent startRecordActivity(String savePath, Activity activity) {
        return new Intent(activity, VedioRecordActivity.class).putExtra("savePath", savePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savePath = getIntent().getStringExtra("savePath");
        // After recreation the capture was already started, so it is not launched a second time;
        // its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.alvara.yuxin.fileProvider", new File(savePath));
        } else {
            uri = Uri.fromFile(new File(savePath));
        }
        // 0 asks the camera for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        //最长录制10秒
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECORD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("videoSavePath", savePath));
        }
        // Finishes whatever the outcome; when setResult was not called, the caller receives
        // RESULT_CANCELED.
        finish();
    }
}
