/*
 * Plays a list of tracks handed over by intent through the bound MusicService, showing the track's
 * text, its week and section labels, the play state and the progress. onCreate reads the source
 * code "from", and getData passes the list and position to MusicService's static setters;
 * registerActivityReceiver then starts or binds the service and listens for UPDATE_ACTION
 * broadcasts, which redraw the view. A background loop polls the service's player every second to
 * move the seek bar, and a static flag keeps it from overwriting progress while the user drags.
 * Source 3 disables seeking, asks before leaving until a reading record has been uploaded, and
 * stops the service on exit.
 */
package com.alvara.yuxin.music;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.util.ServiceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicActivity extends BaseActivity implements Serializable {
    private static final String TAG = "MusicActivity";
    private LinearLayout activity_music_label;
    private TextView activity_music_section;
    private TextView activity_music_week;
    private LinearLayout activity_music_bg;
    private LinearLayout linearLayout;
    private TextView activityMusicContent;
    /**
     * Each screen's own views, written by its own polling thread.
     */
    private SeekBar activityMusicSeek;
    private TextView activityMusicLong;
    private TextView activityMusicTempo;
    /**
     * Static, so every instance of this screen shares it. The seek bar listener sets it, and the
     * polling loop's UI-thread block reads it, so both run on the main thread.
     */
    private static boolean isTouchingSeekBar = false;
    /**
     * Formats a millisecond count as minutes and seconds through a Date. For example, 83000 ms
     * shows as 01:23 when the device zone is offset by whole hours.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
    private TextView activityMusicTittle;
    private ImageView activityMuiscPre;
    private ImageView activityMusicPlay;
    private ImageView activityMusicNext;
    private ImageView activityMusicList;
    private TextView activityMusicAuthor;

    /**
     * Filled from the intent's "list" extra in getData and then handed to MusicService.setMusics.
     */
    private List<MusicsBean> musics = new ArrayList<>();
    /**
     * Source code from the intent, 0 if absent. Sources 3 and 4 change which controls are shown
     * and how leaving works.
     */
    private int from = 0;
    private int position = 0;

    private MusicService musicService;
    /**
     * Request code used by both list screens and matched in onActivityResult.
     */
    private static final int LIST = 100;
    private ActivityReceiver activityReceiver;
    /**
     * musicService stays null until onServiceConnected runs. The polling loop and onPause check
     * for that null.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MyBinder binder = (MusicService.MyBinder) service;
            Log.e(TAG, "onServiceConnected: ");
            musicService = binder.getService();
            musicService.setCompleteListener(new MusicService.CompleteListener() {
                @Override
                public void onCompletePlan() {
                    // When a track completes, reports the current track's album id and week
                    // through updatePlan. If the report succeeds, up becomes true and the back
                    // check no longer shows the confirmation.
                    updatePlan(musicService.getMusics().get(musicService.getCurrent()).getAlbumId() + "", musicService.getMusics().get(musicService.getCurrent()).getWeek());
                }

                @Override
                public void onCompleteTry() {

                }
            });
            // The list button is wired only here because it needs musicService. Source 1 opens
            // MusicListActivity, and any other source opens MusicList2Activity, which also gets
            // the current index. Both return through onActivityResult under LIST.
            activityMusicList.setOnClickListener(v -> {
                if (MusicService.getFrom() == 1) {
                    startActivityForResult(new Intent(MusicActivity.this, MusicListActivity.class).putExtra("list", (Serializable) musicService.getMusics()), LIST);
                } else {
                    startActivityForResult(new Intent(MusicActivity.this, MusicList2Activity.class).putExtra("list", (Serializable) musicService.getMusics()).putExtra("current", musicService.getCurrent()), LIST);
                }
            });
            // Draws the screen from the service's current index and its static status, since
            // broadcasts sent before binding were not received.
            updateMusicView(musicService.getCurrent(), MusicService.status);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Each button only delegates to the service, and the play icon is not set here. It changes
     * when a broadcast reaches updateMusicView.
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.activity_muisc_pre:
                musicService.playPrevious(MusicActivity.this, null);
                break;
            case R.id.activity_music_play:
                musicService.playMusic(MusicActivity.this, null, musicService.getCurrent());
                break;
            case R.id.activity_music_next:
                musicService.playNext(MusicActivity.this, null);
                break;
            default:
                break;
        }
    };
    /**
     * Last "update" value from a broadcast, or -1 before the first one. onPause compares it with
     * STATE_PLAYING.
     */
    private int state = -1;
    private int posi = -1;
    /**
     * Set true when updatePlan succeeds. While false, leaving a source-3 screen shows
     * showOutAlert.
     */
    private boolean up = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_music);
        assignViews();
        // The thread starts before the service is bound and tolerates a null musicService until
        // conn sets it.
        new Thread(new MyRunnerbale()).start();
        // Must be read before getData, which compares it with MusicService.getFrom().
        from = getIntent().getIntExtra("from", 0);
        getData();
        initHeader();
        registerActivityReceiver();
    }

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private void getData() {
        position = getIntent().getIntExtra("position", 0);
        musics.clear();
        // The intent must carry a "list" extra, because addAll throws on a missing one.
        List<MusicsBean> list = (List<MusicsBean>) getIntent().getSerializableExtra("list");
        musics.addAll(list);
        Log.e(TAG, "getData: " + musics.toString());
        // Skips requeueing when the source matches the service's source (neither 0 nor 3), both
        // lists are non-empty, and the requested track equals the current one. For example, source
        // 1 with the service on index 2 holding track T, and the intent's position 5 also holding
        // an equal T, returns here, so playback is left untouched.
        if (from == MusicService.getFrom() && MusicService.getMusics().size() != 0 && musics.size() != 0 && from != 3 && from != 0) {
            // the requested track is already the current one
            if (musics.get(position).equals(MusicService.getMusics().get(MusicService.getCurrent()))) {
                return;
            }
        }
        if (musics.size() != 0) {
            // The first source-3 list, arriving while the service holds none, is stored without
            // calling playStop.
            if (from == 3 && (MusicService.getMusics() == null || MusicService.getMusics().size() == 0)) {
                MusicService.setCurrent(position);
                MusicService.setMusics(musics);
                MusicService.setFrom(from);
                return;
            }
            // In every other non-empty case the service's index, list and source are all replaced
            // before playStop runs.
            MusicService.setCurrent(position);
            MusicService.setMusics(musics);
            MusicService.setFrom(from);
            MusicService.playStop(MusicActivity.this);
        }
    }

    /**
     * All four flags switch together. The polling loop calls this every second.
     */
    private void setSeekBarClickable(boolean clickable) {
        if (clickable) {
            activityMusicSeek.setClickable(true);
            activityMusicSeek.setEnabled(true);
            activityMusicSeek.setSelected(true);
            activityMusicSeek.setFocusable(true);
        } else {
            activityMusicSeek.setClickable(false);
            activityMusicSeek.setEnabled(false);
            activityMusicSeek.setSelected(false);
            activityMusicSeek.setFocusable(false);
        }
    }

    private void registerActivityReceiver() {

        // When the service is not running, it is started before it is bound, so it is a started
        // service and not only a bound one.
        if (!ServiceUtils.isServiceRunning(this, "com.alvara.yuxin.music.MusicService")) {
            Log.e(TAG, "registerActivityReceiver: ");
            Intent intent = new Intent(MusicActivity.this, MusicService.class);
            startService(intent);
            bindService(intent, conn, BIND_AUTO_CREATE);
        } else {
            bindService(new Intent(MusicActivity.this, MusicService.class), conn, BIND_AUTO_CREATE);
            // Stores conn on this screen. goBack reads it back through getConnection for each
            // screen in activityList.
            setConnection(conn);
        }
        // The receiver is registered once and released in goBack, or in onDestroy when the screen
        // goes without it.
        if (activityReceiver == null) {
            activityReceiver = new ActivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MusicService.UPDATE_ACTION);
            registerReceiver(activityReceiver, intentFilter);
        }

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        header_bottom_line.setVisibility(View.GONE);
        header.setBackgroundColor(Color.TRANSPARENT);
        back.setOnClickListener(v -> {
            // Same test as onBackPressed. The confirmation appears only for source 3 with a
            // connected service and no successful upload.
            if (!up&&musicService!=null && MusicService.getFrom() == 3) {
                showOutAlert();
            } else
                goBack();
        });
    }

    private void assignViews() {
        activity_music_label = (LinearLayout) findViewById(R.id.activity_music_label);
        activity_music_section = (TextView) findViewById(R.id.activity_music_section);
        activity_music_week = (TextView) findViewById(R.id.activity_music_week);
        activity_music_bg = (LinearLayout) findViewById(R.id.activity_music_bg);
        linearLayout = (LinearLayout) findViewById(R.id.activity_music_seek_parent);
        activityMusicContent = (TextView) findViewById(R.id.activity_music_content);
        activityMusicSeek = (SeekBar) findViewById(R.id.activity_music_seek);
        activityMusicTempo = (TextView) findViewById(R.id.activity_music_tempo);
        activityMusicLong = (TextView) findViewById(R.id.activity_music_long);
        activityMusicTittle = (TextView) findViewById(R.id.activity_music_tittle);
        activityMusicAuthor = (TextView) findViewById(R.id.activity_music_author);
        activityMuiscPre = (ImageView) findViewById(R.id.activity_muisc_pre);
        activityMusicPlay = (ImageView) findViewById(R.id.activity_music_play);
        activityMusicNext = (ImageView) findViewById(R.id.activity_music_next);
        activityMusicList = (ImageView) findViewById(R.id.activity_music_list);
        activityMuiscPre.setOnClickListener(onClickListener);
        activityMusicPlay.setOnClickListener(onClickListener);
        activityMusicNext.setOnClickListener(onClickListener);
        seekBarTouching();
    }

    private void seekBarTouching() {
        // widen the seek bar's touch area by forwarding nearby touches from its parent
        linearLayout.setOnTouchListener((v, event) -> {
            boolean onTouch;
            Rect seekBarRect = new Rect();
            activityMusicSeek.getHitRect(seekBarRect);
            // Accepts touches on the parent within 500 px above or below the seek bar's hit rect.
            // For example, a bar from y=800 to 840 takes any y from 300 to 1340.
            if ((event.getY() >= (seekBarRect.top - 500)) && (event.getY() <= (seekBarRect.bottom + 500))) {
                // The forwarded event is pinned to the bar's vertical centre, and x is made
                // relative to the bar and clamped. With left=40 and width=600, a touch at x=20
                // becomes 0 and one at x=700 becomes 600.
                float y = seekBarRect.top + (seekBarRect.height() / 2);
                float x = event.getX() - seekBarRect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekBarRect.width()) {
                    x = seekBarRect.width();
                }
                MotionEvent fakeEvent = MotionEvent.obtain(
                        event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        x,
                        y,
                        event.getMetaState());
                // Returns the seek bar's own result. When it is true for the down event, the
                // parent keeps receiving the move and up events to forward.
                onTouch = activityMusicSeek.onTouchEvent(fakeEvent);
            } else
                onTouch = false;
            return onTouch;
        });
        activityMusicSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes seek. The polling loop's setProgress calls arrive with
                // fromUser false, so they never seek back into the player.
                if (musicService.mPlayer != null && musicService.getMusics().size() > 0 && fromUser) {
                    Log.e(TAG, "onProgressChanged: " + progress);
                    isTouchingSeekBar = true;
                    // At the end of the bar it seeks one millisecond early. With max 180000,
                    // dragging to the end calls seekTo(179999).
                    if (progress == seekBar.getMax() && progress != 0) {
                        musicService.seekTo(progress - 1);
                    } else
                        musicService.seekTo(progress);
                    isTouchingSeekBar = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holds the flag from the start to the end of a drag, so the loop's once-a-second
                // update does not move the thumb under the finger.
                isTouchingSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchingSeekBar = false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For source 3, leaving the screen while state is STATE_PLAYING sends
        // playMusic for the current track, which is the same call the play/pause button makes.
        if (musicService != null && MusicService.getFrom() == 3 && musicService.mPlayer != null) {
            // Any exception from isPlaying is caught and only logged.
            try {
                if (musicService.mPlayer.isPlaying() && state == MusicService.STATE_PLAYING) {
                    musicService.playMusic(MusicActivity.this, null, musicService.getCurrent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "onPause: ");
    }

    public class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "update" carries the play state and "current" carries the track index. state is
            // stored even when no index came with it.
            int update = intent.getIntExtra("update", -1);
            state = update;
            int position = intent.getIntExtra("current", -1);
            Log.e(TAG, "onReceive: update" + update);
            // The view is redrawn only for a non-negative index. A missing "current" updates state
            // alone.
            if (position >= 0) {
                updateMusicView(position, update);
                switch (update) {
                    default:
                        break;
                }
            }
        }
    }

    private void updateMusicView(int position, int state) {
        Log.e(TAG, "updateMusicView: " + position);
        // The week and section label row shows if either this screen's source or the service's
        // source is 3.
        if (from == 3 || MusicService.getFrom() == 3) {
            activity_music_label.setVisibility(View.VISIBLE);
        } else {
            activity_music_label.setVisibility(View.GONE);
        }
        // Week and section come from the service's current track, while the other text comes from
        // position. For example, week 3 reads 第3周.
        activity_music_week.setText("第" + musicService.getMusics().get(musicService.getCurrent()).getWeek() + "周");
        activity_music_section.setText("第" + musicService.getMusics().get(musicService.getCurrent()).getSection() + "节");
        MusicsBean musicsBean = musicService.getMusics().get(position);
        // An empty lyric leaves the previous track's lyric on screen.
        if (!StringUtils.isEmpty(musicsBean.getLrc())) {
            activityMusicContent.setText(musicsBean.getLrc());
        }
        // getPreface must be non-null. Commas become line breaks, so "A,B" shows on two lines.
        String author = musicsBean.getPreface().replace(",", "\n");
        // The title view is hidden for an empty title and shown again for the next titled track.
        if (TextUtils.isEmpty(musicsBean.getTitle())) {
            activityMusicTittle.setVisibility(View.GONE);
        } else {
            activityMusicTittle.setVisibility(View.VISIBLE);
        }
        activityMusicTittle.setText(musicsBean.getTitle());
        activityMusicAuthor.setText(author);
        // Sources 3 and 4 hide previous and next. The list button is only made invisible, so it
        // still takes its space.
        if (MusicService.getFrom() == 3 || from == 3 || from == 4 || MusicService.getFrom() == 4) {
            activityMusicNext.setVisibility(View.GONE);
            activityMuiscPre.setVisibility(View.GONE);
            activityMusicList.setVisibility(View.INVISIBLE);
        } else {
            activityMusicNext.setVisibility(View.VISIBLE);
            activityMuiscPre.setVisibility(View.VISIBLE);
            activityMusicList.setVisibility(View.VISIBLE);
        }
        try {
            // The cover is fetched only when this screen's source is 1. It is downloaded on a new
            // thread, and the background is set back on the UI thread.
            if (!StringUtils.isEmpty(musicsBean.getCoverPath()) && from == 1) {
                new Thread(() -> {
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(musicsBean.getCoverPath());
                        try (InputStream inputStream = url.openConnection().getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap finalBitmap = bitmap;
                    runOnUiThread(() -> activity_music_bg.setBackgroundDrawable(new BitmapDrawable(finalBitmap)));
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // STATE_NO and STATE_PAUSE show the play icon, and STATE_PLAYING shows the pause icon.
        // STATE_NO also empties the seek bar.
        switch (state) {
            case MusicService.STATE_NO:
                Log.e(TAG, "updateMusicView: STATE_NO");
                activityMusicSeek.setProgress(0);
                activityMusicSeek.setMax(0);
                activityMusicPlay.setImageResource(R.drawable.icon_play);
                break;
            case MusicService.STATE_PLAYING:
                Log.e(TAG, "updateMusicView: STATE_PLAYING");
                activityMusicPlay.setImageResource(R.drawable.icon_zanting);
                break;
            case MusicService.STATE_PAUSE:
                Log.e(TAG, "updateMusicView: STATE_PAUSE");
                activityMusicPlay.setImageResource(R.drawable.icon_play);
                break;
            default:
                break;
        }
    }

    class MyRunnerbale implements Runnable {

        @Override
        public void run() {
            // Kept across iterations, so a failed read redraws the previous values.
            int current = 0;
            int duration = 0;
            // This loop runs once a second until its screen is destroyed. Each onCreate starts its
            // own.
            while (!isDestroyed()) {
                // The status check runs before isPlaying(), so a player in STATE_NO
                // is never polled for position.
                if ((musicService != null && musicService.mPlayer != null && MusicService.status != MusicService.STATE_NO)
                        && musicService.mPlayer.isPlaying()) {
                    // Errors from the player are swallowed, and the last good position and
                    // duration are reused.
                    try {
                        current = musicService.mPlayer.getCurrentPosition();
                        duration = musicService.mPlayer.getDuration();
                    } catch (Exception e) {
                    }
                    int finalCurrent = current;
                    int finalDuration = duration;
                    runOnUiThread(() -> {
                        if (!isTouchingSeekBar) {
                            // Max is set before progress because SeekBar clamps progress to its
                            // current max.
                            activityMusicSeek.setMax(finalDuration);
                            activityMusicLong.setText(simpleDateFormat.format(new Date(finalDuration)));
                            activityMusicSeek.setProgress(finalCurrent);
                            activityMusicTempo.setText(simpleDateFormat.format(new Date(finalCurrent)));
                        }
                    });
                } else if (musicService == null || musicService.mPlayer == null || MusicService.status == MusicService.STATE_NO) {
                    runOnUiThread(() -> {
                        // Resets only when progress is non-zero, so an idle screen is not redrawn
                        // every second.
                        if (!isTouchingSeekBar && activityMusicSeek.getProgress() != 0) {
                            activityMusicSeek.setMax(0);
                            activityMusicLong.setText(simpleDateFormat.format(new Date(0)));
                            activityMusicSeek.setProgress(0);
                            activityMusicTempo.setText(simpleDateFormat.format(new Date(0)));
                        }
                    });
                }
                // Clickability is reapplied every second, so a change of the service's source to
                // or from 3 takes effect within one tick.
                if (from == 3 || MusicService.getFrom() == 3) {
                    runOnUiThread(() -> setSeekBarClickable(false));
                } else {
                    runOnUiThread(() -> setSeekBarClickable(true));
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation only for source 3 with a connected service before any
        // successful upload. In every other case it leaves directly.
        if (!up&&musicService!=null && MusicService.getFrom() == 3) {
            showOutAlert();
        } else {
            goBack();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without goBack, such as on rotation, still holds its receiver and
        // binding.
        if (activityReceiver != null) {
            // A non-null receiver shows that goBack has not run, so conn is still bound and both
            // are released here.
            unbindService(conn);
            unregisterReceiver(activityReceiver);
            activityReceiver = null;
        }
        super.onDestroy();
    }

    private void goBack() {
        // Unbinds this screen first. For source 3 it then unbinds every screen in activityList
        // that recorded a connection, logging any failure, which includes an already unbound
        // connection. Only after that does it stop playback and the service.
        unbindService(conn);
        if (activityReceiver != null) {
            unregisterReceiver(activityReceiver);
            activityReceiver = null;
        }
        Log.e(TAG, "onDestroy: "+MusicService.getFrom() );
        if (musicService != null && MusicService.getFrom() == 3) {
            for (BaseActivity activity : activityList) {
                if (activity.getConnection() != null) {
                    try {
                        activity.unbindService(activity.getConnection());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            MusicService.playStop(MusicActivity.this);
            MusicService.stop();
        }
        finish();
    }

    private void showOutAlert() {
        AlertDialog.Builder outAlert = new AlertDialog.Builder(this);
        // The message warns that leaving now resets the study time. The positive button leaves
        // through goBack, and the negative one only closes the dialog.
        outAlert.setMessage("如果现在退出，学习时间将重新计算！");
        outAlert.setPositiveButton("是", (dialog, which) -> {
            goBack();
        });
        outAlert.setNegativeButton("否", null);
        outAlert.create().show();
    }

    private void updatePlan(String id, String week) {
        // Seconds since the epoch; for example, 12345678 ms becomes 12345. The same value feeds
        // both the token and the request header.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        // The request is tied to this screen through AppObservable.bindActivity. Errors in the
        // reply go to isError, and thrown failures go to dealError, so up is not set in either
        // case.
        AppObservable.bindActivity(this, ApiHttp.http.getBookRead(StringUtils.getUrlHeader(uid + "", token, time + ""), id, week))
                .subscribe(bookRead -> {
                    if (!isError(bookRead.getErr_code(), bookRead.getMsg())) {
                        up = true;
                    }
                }, throwable -> {
                    dealError(throwable);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case LIST:
                    // The list screens return the chosen index under "position". -1, which also
                    // covers a missing extra, leaves playback unchanged.
                    int position = data.getIntExtra("position", -1);
                    Log.e(TAG, "onActivityResult: " + position);
                    if (position != -1) {
                        musicService.chooseMusic(MusicActivity.this, null, position);
                    }
                    break;
                default:
                    break;
            }
    }
}
