/*
 * Plays the video at the intent's "url" in a full-size VideoView with standard media controls.
 * Before playback it stops the music service if it is running, first unbinding every tracked
 * activity's connection to it. The loading dialog is shown before playback starts. It is dismissed
 * when the player is prepared, or when buffering ends while playback is running.
 */
package com.alvara.yuxin.find;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alvara.library.base.BaseActivity;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ServiceUtils;

public class VideoActivity extends BaseActivity {
    private VideoView videoView;
    private String url;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio);
        videoView = (VideoView) findViewById(R.id.video_view);
        url = getIntent().getStringExtra("url");

        //判断音乐服务是否开启，若是开启了就停掉
        if (ServiceUtils.getServiceRunningIntent(this, "com.alvara.yuxin.music.MusicService") != null) {
            // Each activity in activityList that holds a connection unbinds first, because a bound
            // service is not destroyed by stopService alone.
            for (BaseActivity activity : activityList) {
                if (activity.getConnection() != null) {
                    activity.unbindService(activity.getConnection());
                }
            }
            stopService(ServiceUtils.getServiceRunningIntent(this, "com.alvara.yuxin.music.MusicService"));
        }
        videoView.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Dismisses only if playback actually resumed after buffering.
                    if (mp.isPlaying()) {
                        loadingAlertDialog.dismiss();
                    }
                    break;
            }
            // Returning true marks every info event as handled.
            return true;
        });
        allScreen();
        loadingAlertDialog.show();
        videoView.setOnPreparedListener(mp -> {
            loadingAlertDialog.dismiss();
        });
        videoView.setVideoPath(url);
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
    }

    /**
     * Stretches the view to fill its RelativeLayout parent, pinned to both the left and the right
     * edge.
     */
    private void allScreen() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);
    }
}
