/*
 * Wraps the system AudioManager as a lazily created singleton for music-stream focus. The listener
 * set here is the one passed to both the request and the abandon call, so it needs to be set
 * before startFocus.
 */
package com.alvara.yuxin.music;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点：播放前申请，停止时放弃，焦点变化交给设置的监听器
 */
public class AudioFocusHelper {
    private static AudioFocusHelper instance;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    private AudioFocusHelper(Context context) {
        // The application context is used, so the singleton does not keep the caller's activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioFocusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusHelper(context);
        }
        return instance;
    }

    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 申请焦点
     */
    public boolean startFocus() {
        // Returns true only when the system grants focus.
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 放弃焦点
     */
    public void stopFocus() {
        audioManager.abandonAudioFocus(listener);
    }

    /**
     * 服务销毁时调用，下次 getInstance 重新创建
     */
    public void release() {
        stopFocus();
        listener = null;
        instance = null;
    }
}
