/*
 * Builds an Intent that asks the system camera to record one video into a new .mp4 file.
 * getVideoIntent first calls createVideoFile, which fills the static name, path and file fields.
 * It then turns that path into a content URI on Android N and later, or a file URI before that.
 * The path stays in the static fields after the Intent is returned, and the next call overwrites
 * it.
 */
package com.alvara.yuxin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

public class Mp4Helper {
    private static final String TAG = "Mp4Helper";
    private static String mVideoName;
    private static String mVideoPath;
    private static File mVideoFile;

    /**
     * 返回一个打开摄像头的Intent
     */
    public static Intent getVideoIntent(Context context){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        createVideoFile(); //创建这个文件用来保存视频

        Uri videoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            videoUri= FileProvider.getUriForFile(context.getApplicationContext(),"com.alvara.yuxin.fileProvider",new File(mVideoPath));
        }else{
            videoUri = Uri.fromFile(new File(mVideoPath));
        }

        // Quality 0 requests the camera's low-quality setting.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);

        //必须使用FILeProvider才能打开文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT,videoUri);

        //最长录制10秒
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);

        return intent;
    }

    /**
     * 创建视频文件
     */
    private static void createVideoFile(){
        Log.d(TAG,"开始创建图片文件...");

        // The name is the current time in milliseconds, e.g. 1500000000000.mp4, so two calls
        // within the same millisecond would produce the same name.
        mVideoName = Calendar.getInstance().getTimeInMillis() + ".mp4";
        Log.d(TAG,"设置图片文件的名称为：" + mVideoName);

        mVideoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/baby/",mVideoName);
        mVideoPath = mVideoFile.getAbsolutePath();

        //父文件夹不存在会创建失败，需要先判断父文件夹是否存在，不存在则先创建
        mVideoFile.getParentFile().mkdirs();

        Log.d(TAG,"按设置的目录层级创建图片文件，路径：" + mVideoPath);
        mVideoFile.setWritable(true);
        Log.d(TAG,"将图片文件设置可写。");

    }
}
