/*
 * Plays a list of MusicsBean items in the background, with the list, index, mode and player all
 * held in static fields shared with the rest of the app. The static helpers update that shared
 * state and then broadcast CTL_ACTION with a control code. MyReceiver, registered while the
 * service exists, acts on that code. It either speaks the item's preface through the iFlytek
 * synthesizer or prepares the MediaPlayer asynchronously, then reports status and index on
 * UPDATE_ACTION. The prepared callback starts playback, and the completion callback clears preface
 * flags and advances to the next item. The service must be created before helpers that touch
 * mPlayer or service are called.
 */
package com.alvara.yuxin.music;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicService extends Service {
    public static final String TAG = "com.alvara.yuxin.music.MusicService";
    public static final int CLICK_PLAY_OR_PAUSE = 1;
    public static final int CLICK_STOP = 2;
    public static final int CLICK_NEXT = 3;
    public static final int CLICK_PREVIOUS = 4;
    public static final int CLICK_CHOOSE = 5;
    public static final String CTL_ACTION = "com.alvara.yufei.action.CTL_ACTION";  //用于切换歌曲
    public static final String UPDATE_ACTION = "com.alvara.yufei.action.UPDATE_ACTION";  //切换歌曲成功
    /**
     * Shared playback state, always one of the STATE_* values below. It starts at STATE_NO, and
     * MyReceiver picks its branch from it.
     */
    public static int status = 0x11;
    public static final int STATE_NO = 0x11;     // 未播放状态
    public static final int STATE_PLAYING = 0x12;  // 播放状态
    public static final int STATE_PAUSE = 0x13;  // 暂停状态
    public static final int STATE_PREPARE = 0x14;  // 准备状态
    /**
     * Created in onCreate, then released and set to null in onDestroy; the static helpers read it
     * directly.
     */
    public static MediaPlayer mPlayer;
    /**
     * Set to this in onCreate. stop() dereferences it, so calling stop() before the service exists
     * throws NullPointerException.
     */
    public static Service service = null;
    /**
     * Index into musics. MyReceiver wraps it at both ends for next and previous, but setCurrent
     * does not range-check it.
     */
    private static int current = 0;
    private static List<MusicsBean> musics = new ArrayList<>();
    /**
     * Mode flag. The values 2, 3 and 4 make each item speak its preface before playing; 3 and 4
     * also drive the CompleteListener callbacks when an item finishes.
     */
    private static int from = 0;
    /**
     * Selects the cloud branch of setParam; any other value uses the local engine settings.
     */
    private String mEngineType = "cloud";
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 默认发音人
    private String voicer = "xiaoyan";
    private SharedPreferences mSharedPreferences;
    AssetManager am;
    MyReceiver serviceReceiver;
    private ActivityReceiver activityReceiver;
    private MyBinder binder = new MyBinder();
    private int maxLenth;
    /**
     * Set on a transient focus loss and cleared again when focus is regained.
     */
    boolean isPausedByFocusLossTransient = false;
    /**
     * Optional callback; while it is null, the completion handler skips both notifications.
     */
    private CompleteListener completeListener;

    public static int getCurrent() {
        return current;
    }

    @SuppressLint("LongLogTag")
    public static void setCurrent(int current) {
        Log.e(TAG, "setCurrent: " + current);
        MusicService.current = current;
    }

    public static List<MusicsBean> getMusics() {
        return musics;
    }

    /**
     * Stores the caller's list reference as is. Later changes to that list are seen by the
     * service, because the receiver reads musics each time it runs.
     */
    public static void setMusics(List<MusicsBean> musics) {
        MusicService.musics = musics;
    }

    public static int getFrom() {
        return from;
    }

    public static void setFrom(int from) {
        MusicService.from = from;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public CompleteListener getCompleteListener() {
        return completeListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate() {
        // These preferences supply the speed, pitch, volume and stream values that setParam reads,
        // each with its own default.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
        // The synthesizer reference may still be null afterwards; speakPreface checks for that and
        // only logs instead of speaking.
        mTts = SpeechSynthesizer.createSynthesizer(MusicService.this, mTtsInitListener);
        service = this;
        // The condition is true only for API levels above 21, i.e. 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {  //判断版本是否是5.0以上
            MediaSessionManager.get().init(this);  //初始化MediaSession 供全局使用
        }
        AudioFocusHelper.getInstance(MusicService.this).setAudioFocusChangeListener(focusChangeListener);  // 添加AudioFocus监听器
        // Calls the private no-argument helper below, which registers ActivityReceiver for
        // UPDATE_ACTION. It is not the Context overload used on the next registration.
        registerReceiver();  // 注册广播接收器

        am = getAssets();
        Log.e(TAG, "onCreate: ");
        // 广播接收者, 接收从控制中心传递过来的广播
        serviceReceiver = new MyReceiver();
        // 过滤器, 用于过滤广播接收者所接收的广播类型
        IntentFilter filter = new IntentFilter();
        filter.addAction(CTL_ACTION);//CTL_ACTION这里相等于一个标示，用于发送广播的时候告诉系统发送告诉广播接收器接收
        // Registered at runtime, so the control broadcasts only have an effect while this service
        // exists; onDestroy unregisters it.
        registerReceiver(serviceReceiver, filter);
        mPlayer = new MediaPlayer();

        // For from 3, onCompletePlan fires only when the last item ends; for from 4, onCompleteTry
        // fires after every item. All preface flags are then cleared, so the next item speaks its
        // preface again. Example: three items, current 2, from 3 gives onCompletePlan, then
        // CLICK_NEXT wraps current to 0.
        mPlayer.setOnCompletionListener(mp -> {
            Log.e(TAG, "onCreate: " + current);
            Log.e(TAG, "onCreate: " + musics.size());
            if (from == 3 && current == (musics.size() - 1) && completeListener != null) {
                completeListener.onCompletePlan();
            }
            if (from == 4 && completeListener != null) {
                completeListener.onCompleteTry();
            }
            //重置之前所有的部分讲解状态
            for (MusicsBean bean : musics) {
                bean.setPrefaceRead(0);
            }
            playNext(MusicService.this, null);
        });
        // Runs once prepareAsync finishes. This is where playback actually begins, status becomes
        // STATE_PLAYING, audio focus is requested and the UI is told the new state and index.
        mPlayer.setOnPreparedListener(mediaPlayer -> {
            mPlayer.start();
            status = STATE_PLAYING;
            MediaSessionManager.get().updateMetaData(musics.get(current));  //更新媒体数据 不然通知栏展示会有问题
            AudioFocusHelper.getInstance(getApplicationContext()).startFocus();
            MediaSessionManager.get().updatePlaybackState();
            Intent sendIntent = new Intent(UPDATE_ACTION);
            sendIntent.putExtra("update", status);
            sendIntent.putExtra("current", current);
            sendBroadcast(sendIntent); //由ui更改相关的属性
        });
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //当Service被异常停止的时候，系统会重新创建该Service
        return START_STICKY;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        // The static player is released and cleared here, so static helpers such as seekTo must not
        // be called after the service is destroyed.
        mPlayer.release();
        mPlayer = null;
        unregisterReceiver(serviceReceiver);
        // This receiver was registered by the private registerReceiver() during onCreate.
        unregisterReceiver(activityReceiver);
        AudioFocusHelper.getInstance(MusicService.this).release();
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("LongLogTag")
    public static void playMusic(Context context, List<MusicsBean> musics, int position) {
        Log.e(TAG, "playMusic: " + context.getPackageName());
        // The guard checks the list already stored, not the argument. Example: with an empty
        // stored list, a call passing five items sets nothing and sends no broadcast. A null
        // argument keeps the stored list; the focus listener relies on this to toggle pause.
        if (getMusics() != null && getMusics().size() != 0) {
            if (musics != null) {
                setMusics(musics);
            }
            setCurrent(position);
            Intent intent = new Intent();
            intent.setAction(CTL_ACTION);
            intent.putExtra("control", CLICK_PLAY_OR_PAUSE);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Same guard as playMusic. CLICK_CHOOSE always starts the chosen item (or its preface) instead
     * of toggling pause.
     */
    public static void chooseMusic(Context context, List<MusicsBean> musics, int position) {
        if (getMusics() != null && getMusics().size() != 0) {
            if (musics != null) {
                setMusics(musics);
            }
            setCurrent(position);
            Intent intent = new Intent();
            intent.setAction(CTL_ACTION);
            intent.putExtra("control", CLICK_CHOOSE);
            context.sendBroadcast(intent);
        }
    }

    public static void playStop(Context context) {
        Intent intent = new Intent(CTL_ACTION);
        intent.putExtra("control", CLICK_STOP);
        context.sendBroadcast(intent);
    }

    /**
     * The broadcast is handled later by MyReceiver, which reads musics when it runs, so the list
     * set just below is the one it advances through.
     */
    public static void playNext(Context context, List<MusicsBean> musics) {
        Intent intent = new Intent(CTL_ACTION);
        intent.putExtra("control", CLICK_NEXT);
        context.sendBroadcast(intent);
        if (musics != null) {
            setMusics(musics);
        }
    }

    public static void playPrevious(Context context, List<MusicsBean> musics) {
        Intent intent = new Intent(CTL_ACTION);
        intent.putExtra("control", CLICK_PREVIOUS);
        context.sendBroadcast(intent);
        if (musics != null) {
            setMusics(musics);
        }
    }

    /**
     * After the jump, the media session's playback state is refreshed.
     */
    public static void seekTo(int value) {
        mPlayer.seekTo(value);
        MediaSessionManager.get().updatePlaybackState();
    }

    /**
     * Stops the service through the static reference; onDestroy then releases the player and the
     * receivers.
     */
    public static void stop() {
        service.stopSelf();
    }

    @SuppressLint("LongLogTag")
    private void prepareAndPlay(MusicsBean music) {
        Log.e(TAG, "prepareAndPlay: " + music.toString());

        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
            // The reset player is idle, and stays so when no source can be set.
            status = STATE_NO;
            // Type 2 plays an online path and type 1 a local path; any other type has no source to
            // play, so nothing is prepared.
            if (music.getType() == 2) {
                Log.e(TAG, "prepareAndPlay: " + music.getOnlinePath());
                mPlayer.setDataSource(music.getOnlinePath());
            } else if (music.getType() == 1) {
                mPlayer.setDataSource(music.getLocalPath());
            } else {
                return;
            }
            mPlayer.prepareAsync();
            // While the player is preparing, a play/pause control matches none of MyReceiver's
            // branches and only re-broadcasts the state.
            status = STATE_PREPARE;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 修改播放速度
    public static void changeplayerSpeed(float speed) {
        // The speed change applies only on API 23 and up, and only while playing; otherwise the
        // call does nothing.
        if (mPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPlayer.isPlaying()) {
                mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
            }
        }
    }

    /**
     * Only non-zero init codes are logged as failures; nothing else reacts to the result.
     */
    private InitListener mTtsInitListener = code -> {
        Log.d(TAG, "InitListener init() code = " + code);
        if (code != 0) {
            Log.e(TAG, "onInit: 初始化失败,错误码：" + code);
        }
    };
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                // Marking prefaceRead as 1 only on error-free completion means the next play of
                // this item skips the preface; a failed synthesis leaves it at 0 so the preface is
                // tried again.
                musics.get(current).setPrefaceRead(1);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 接受活动发送的广播
     */
    public class MyReceiver extends BroadcastReceiver {
        @SuppressLint("LongLogTag")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which falls to the default case and does nothing.
            int control = intent.getIntExtra("control", -1);
            Log.e(TAG, "onReceive: " + intent.getAction() + control);
            switch (control) {
                // From STATE_NO this starts the current item; from playing it pauses, and from
                // paused it resumes. The state is broadcast afterwards in every case.
                case CLICK_PLAY_OR_PAUSE:
                    if (status == STATE_NO) {
                        // When from is 2, 3 or 4 and this item's prefaceRead is still 0, its
                        // preface is spoken first; the track itself starts only after a later
                        // play, because speakPreface leaves status at STATE_NO.
                        if ((from == 3 || from == 4 || from == 2) && musics.get(current).getPrefaceRead() == 0) {
                            speakPreface(musics.get(current).getPreface());
                        } else {
                            prepareAndPlay(musics.get(current));
                        }
                    } else if (status == STATE_PLAYING) {
                        mPlayer.pause();
                        status = STATE_PAUSE;
                    } else if (status == STATE_PAUSE) {
                        mPlayer.start();
                        status = STATE_PLAYING;
                    }
                    //update media data due to media session is global data,need to update data once change music
                    MediaSessionManager.get().updatePlaybackState();
                    Intent sendIntent = new Intent(UPDATE_ACTION);
                    sendIntent.putExtra("update", status);
                    sendIntent.putExtra("current", current);
                    sendBroadcast(sendIntent);
                    Log.e(TAG, "onReceive: intent2");

                    break;
                case CLICK_STOP:
                    // Only a playing or paused player is stopped. A stopped MediaPlayer needs a
                    // reset before reuse, which prepareAndPlay and speakPreface both do.
                    if (status == STATE_PLAYING || status == STATE_PAUSE) {
                        status = STATE_NO;
                        mPlayer.stop();
                        AudioFocusHelper.getInstance(MusicService.this.getApplicationContext()).stopFocus();
                    }
                    //update media data due to media session is global data,need to update data once change music
                    MediaSessionManager.get().updatePlaybackState();
                    sendIntent = new Intent(UPDATE_ACTION);
                    sendIntent.putExtra("update", status);
                    sendIntent.putExtra("current", current);
                    sendBroadcast(sendIntent);
                    Log.e(TAG, "onReceive: intent3");
                    break;
                case CLICK_NEXT:
                    // Example: with 3 items, current 2 becomes 3 and wraps to 0. With an empty
                    // list, current becomes 0 and musics.get throws IndexOutOfBoundsException.
                    current++;
                    if (current >= musics.size()) {
                        current = 0;
                    }
                    // The chosen preface-or-play path below is the same one the play, previous and
                    // choose cases use.
                    Log.e(TAG, "onReceive: " + musics.get(current).getPrefaceRead());
                    if ((from == 3 || from == 4 || from == 2) && musics.get(current).getPrefaceRead() == 0) {
                        speakPreface(musics.get(current).getPreface());
                    } else {
                        prepareAndPlay(musics.get(current));
                    }
                    MediaSessionManager.get().updatePlaybackState();
                    sendIntent = new Intent(UPDATE_ACTION);
                    sendIntent.putExtra("update", status);
                    sendIntent.putExtra("current", current);
                    sendBroadcast(sendIntent);
                    Log.e(TAG, "onReceive: intent4");
                    break;
                case CLICK_PREVIOUS:
                    // Example: with 3 items, current 0 becomes -1 and wraps to 2.
                    current--;
                    if (current < 0) {
                        current = musics.size() - 1;
                    }
                    if ((from == 3 || from == 4 || from == 2) && musics.get(current).getPrefaceRead() == 0) {
                        speakPreface(musics.get(current).getPreface());
                    } else {
                        prepareAndPlay(musics.get(current));
                    }
                    MediaSessionManager.get().updatePlaybackState();
                    sendIntent = new Intent(UPDATE_ACTION);
                    sendIntent.putExtra("update", status);
                    sendIntent.putExtra("current", current);
                    sendBroadcast(sendIntent);
                    Log.e(TAG, "onReceive: intent5");
                    break;
                case CLICK_CHOOSE:
                    // Uses the index chosenMusic stored with setCurrent before sending this
                    // broadcast.
                    if ((from == 3 || from == 4 || from == 2) && musics.get(current).getPrefaceRead() == 0) {
                        speakPreface(musics.get(current).getPreface());
                    } else {
                        prepareAndPlay(musics.get(current));
                    }
                    MediaSessionManager.get().updatePlaybackState();
                    sendIntent = new Intent(UPDATE_ACTION);
                    sendIntent.putExtra("update", status);
                    sendIntent.putExtra("current", current);
                    sendBroadcast(sendIntent);
                    Log.e(TAG, "onReceive: intent1");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 接收播放状态更新的广播
     */
    public class ActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int update = intent.getIntExtra("update", -1);
            // This local shadows the static current field and holds only the index carried in the
            // broadcast, -1 if absent.
            int current = intent.getIntExtra("current", -1);
            Log.e(TAG, "onReceive: update" + update);
            if (current >= 0) {
                switch (update) {
                    default:
                        break;
                }
            }

        }
    }


    private void registerReceiver() {
        // The null check ensures that repeated calls register the receiver only once.
        if (activityReceiver == null) {
            activityReceiver = new ActivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(UPDATE_ACTION);
            registerReceiver(activityReceiver, filter);
        }

    }

    /**
     * Silences the player and reports STATE_NO first. An empty or null preface falls straight
     * through to prepareAndPlay. Otherwise the text is spoken, and mTtsListener marks the item's
     * preface as read on error-free completion.
     */
    private void speakPreface(String preface) {
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when the reset above threw, so the receiver treats the item as not yet started.
        status = STATE_NO;

        Intent sendIntent = new Intent(UPDATE_ACTION);
        sendIntent.putExtra("update", status);
        sendIntent.putExtra("current", current);
        sendBroadcast(sendIntent);

        if (TextUtils.isEmpty(preface)) {
            prepareAndPlay(musics.get(current));
        } else {
            if (null == mTts) {
                // 创建单例失败
                Log.e(TAG, "speakPreface: 创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            } else {
                // 移动数据分析，收集开始合成事件
                FlowerCollector.onEvent(MusicService.this, "tts_play");
                // 设置参数
                setParam();
                mTts.startSpeaking(preface, mTtsListener);
            }

        }
    }

    /**
     * 焦点改变监听器
     * 解决焦点问题
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        Log.e(TAG, "AudioManager: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPausedByFocusLossTransient) {
                }
                // Restores full volume after any earlier ducking.
                mPlayer.setVolume(1.0f, 1.0f);
                isPausedByFocusLossTransient = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                if (status != STATE_NO && status == STATE_PLAYING) {
                    playMusic(this, null, current);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (status == STATE_PLAYING) {
                    playMusic(this, null, current);
                }
                // Set whether or not playback was actually paused.
                isPausedByFocusLossTransient = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                mPlayer.setVolume(0.5f, 0.5f);
                break;
        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // The cloud voice name is fixed. Speed, pitch and volume come from preferences, each
        // defaulting to "50".
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", "xiaoyu");
            //设置合成语速
            mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
            //设置合成音调
            mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
            //设置合成音量
            mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        } else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
            mTts.setParameter("voice_name", "");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频不打断音乐播放
        mTts.setParameter("request_audio_focus", "false");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "wav");
        // Each synthesis also writes its audio as WAV under the external storage directory, in the
        // msc folder.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * onBind returns this binder, so bound clients get the service instance, for example to call
     * setCompleteListener.
     */
    public class MyBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Implemented by whoever holds a bound service reference, and called from the completion
     * listener set up in onCreate.
     */
    interface CompleteListener {
        void onCompletePlan();

        void onCompleteTry();
    }


}
