/*
 * Keeps one eagerly created MediaSession that mirrors the player held in MusicService. init must
 * run before the update methods do anything: until then mediaSession is null and both methods
 * return at once. updateMetaData publishes the track fields and the player's duration.
 * updatePlaybackState maps MusicService.status to a PlaybackState.
 */
package com.alvara.yuxin.music;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

/**
 * 全局的 MediaSession：通知栏、锁屏显示当前曲目和播放状态。
 * 没有 init 时（5.0 及以下）各方法什么也不做。
 */
public class MediaSessionManager {
    private static final String TAG = "MediaSessionManager";
    private static MediaSessionManager instance = new MediaSessionManager();
    private MediaSession mediaSession;

    public static MediaSessionManager get() {
        return instance;
    }

    public void init(Context context) {
        mediaSession = new MediaSession(context, TAG);
        // Activated right away so that the system can use the session for media controls.
        mediaSession.setActive(true);
    }

    /**
     * 更新当前曲目信息，在播放器准备好之后调用，所以时长可用
     */
    public void updateMetaData(MusicsBean music) {
        if (mediaSession == null) {
            return;
        }
        MediaMetadata.Builder builder = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, music.getTitle())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, music.getAlbum())
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, music.getCoverPath())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, MusicService.mPlayer.getDuration());
        mediaSession.setMetadata(builder.build());
    }

    /**
     * 按 MusicService.status 更新播放状态和进度
     */
    public void updatePlaybackState() {
        if (mediaSession == null) {
            return;
        }
        int state;
        long position = 0;
        switch (MusicService.status) {
            case MusicService.STATE_PLAYING:
                state = PlaybackState.STATE_PLAYING;
                // Only the playing and paused states read the player's position. Buffering and any
                // other status report position 0.
                position = MusicService.mPlayer.getCurrentPosition();
                break;
            case MusicService.STATE_PAUSE:
                state = PlaybackState.STATE_PAUSED;
                position = MusicService.mPlayer.getCurrentPosition();
                break;
            case MusicService.STATE_PREPARE:
                state = PlaybackState.STATE_BUFFERING;
                break;
            default:
                state = PlaybackState.STATE_STOPPED;
                break;
        }
        // A speed of 1.0f lets the system extrapolate the position from the last update while
        // playing.
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setState(state, position, 1.0f)
                .build());
    }
}
