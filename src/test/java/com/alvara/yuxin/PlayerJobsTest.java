/*
 * Exercises MusicActivity and MusicService, which keeps the track list, the current index and the
 * MediaPlayer in static state that the tests read directly. The player is reached either by
 * tapping through a book or the find tab, or by starting MusicActivity with a track list, a from
 * value and position 0. For book and lesson tracks, the first play tap has the track's preface
 * read, and tests wait on prefaceRead before a second tap starts the audio. Which state the screen
 * shows is read from the play button's drawable. The last tests count poller threads, receivers
 * and service bindings after a rotation.
 */
package com.alvara.yuxin;

import static com.alvara.yuxin.LoginTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.music.MusicList2Activity;
import com.alvara.yuxin.music.MusicListActivity;
import com.alvara.yuxin.music.MusicService;
import com.alvara.yuxin.music.MusicsBean;
import com.alvara.yuxin.system.BookDetailActivity;
import com.alvara.yuxin.system.SystemDetailActivity;
import com.alvara.yuxin.util.SaveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The audio player and its playlists: book audio, lesson audio with its report, find audio. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Reuses HomeJobsTest's per-test setup, so these tests start from the same state as that
     * class's tests.
     */
    @Before
    public void newProcess() {
        new HomeJobsTest().newProcess();
    }

    /** The drawable the play button shows. */
    private static int playIcon(Device device) {
        // getCreatedFromResId returns the drawable resource the button image was loaded from.
        // Callers compare it with icon_play, shown when not playing, and icon_zanting, shown while
        // playing.
        return shadowOf(((ImageView) device.find("activity_music_play")).getDrawable()).getCreatedFromResId();
    }

    /** Waits until the current track's preface has been read out. */
    private static void prefaceRead(Device device) {
        // Indexes MusicService's static list with its current index on each poll, so the wait
        // follows whichever track the service has moved on to.
        device.waitUntil("the preface", () -> MusicService.getMusics().get(MusicService.getCurrent()).getPrefaceRead() == 1);
    }

    @Test
    public void freeBookAudioReadsItsPrefaceThenPlaysPausesAndSkips() {
        Device device = signedIn("13944440001");
        device.tap("免费专区").tap("弟子规");
        assertTrue(device.screen() instanceof BookDetailActivity);
        device.tap("弟子规 总叙");
        assertTrue(device.screen() instanceof MusicActivity);
        assertEquals("弟子规 总叙", device.text("activity_music_tittle"));
        // The first tap only reads the preface and leaves the button on icon_play. The second tap
        // starts the track, and the wait covers the player starting.
        device.tap("activity_music_play");
        prefaceRead(device);
        assertEquals(R.drawable.icon_play, playIcon(device));
        device.tap("activity_music_play");
        device.waitUntil("playing", () -> playIcon(device) == R.drawable.icon_zanting);
        device.tap("activity_music_play");
        assertEquals(R.drawable.icon_play, playIcon(device));
        assertFalse(MusicService.mPlayer.isPlaying());
        // next and pre step through the book's tracks in list order, from 总叙 to 入则孝 and back.
        device.tap("activity_music_next");
        assertEquals("弟子规 入则孝", device.text("activity_music_tittle"));
        device.tap("activity_muisc_pre");
        assertEquals("弟子规 总叙", device.text("activity_music_tittle"));
    }

    @Test
    public void playlistPickPlaysTheChosenTrackAndThePlayTabReopensIt() {
        Device device = signedIn("13944440002");
        device.tap("免费专区").tap("弟子规").tap("弟子规 总叙");
        device.tap("activity_music_list");
        assertTrue(device.screen() instanceof MusicList2Activity);
        // The list screen counts the book's two tracks as 2首.
        assertEquals("2首", device.text("activity_music_list_size"));
        device.tap("弟子规 入则孝");
        assertTrue(device.screen() instanceof MusicActivity);
        assertEquals("弟子规 入则孝", device.text("activity_music_tittle"));
        // Two backs reach home while the service still holds 入则孝 as its current track, which the
        // 播放 tab then reopens.
        device.back().back();
        assertTrue(device.screen() instanceof HomeActivity);
        device.tap("home_footer_bofang");
        assertTrue(device.screen() instanceof MusicActivity);
        assertEquals("弟子规 入则孝", device.text("activity_music_tittle"));
    }

    @Test
    public void findAudioPlaylistPlaysThePickedSong() {
        Device device = signedIn("13944440003");
        device.tap("home_footer_find").tap("音频").tap("小星星");
        assertTrue(device.screen() instanceof MusicActivity);
        assertEquals("小星星", device.text("activity_music_tittle"));
        device.tap("activity_music_list");
        assertTrue(device.screen() instanceof MusicListActivity);
        device.tap("两只老虎");
        assertTrue(device.screen() instanceof MusicActivity);
        assertEquals("两只老虎", device.text("activity_music_tittle"));
        // find audio has no preface: the picked song plays at once
        device.waitUntil("playing", () -> playIcon(device) == R.drawable.icon_zanting);
    }

    /** Week 1 of 三字经启蒙 as its plan screen lists it for the player. */
    private static List<MusicsBean> lessonWeek1() {
        List<MusicsBean> list = new ArrayList<>();
        // Two tracks of one lesson week, each with its own preface text, which the player reads
        // before that track plays.
        list.add(new MusicsBean(2, 1, "人之初 性本善", "人之初", 1, SaveInfo.WEB_SERVER + "static/audio/1.wav", "", "", "", "",
                "小朋友们好,今天我们来读三字经,请跟着一起读", 3, "1", "1"));
        list.add(new MusicsBean(2, 2, "苟不教 性乃迁", "人之初", 1, SaveInfo.WEB_SERVER + "static/audio/2.wav", "", "", "", "",
                "上一节我们读了人之初,接下来继续,请认真听", 3, "1", "2"));
        return list;
    }

    /** Opens the player on the list's first track, as the screens of the given source do. */
    private static Device player(Device device, List<MusicsBean> list, int from) {
        // The list goes in as a Serializable extra together with from and position. Lesson tests
        // pass 3 and the unknown-type test passes 1.
        return device.start(new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class)
                .putExtra("list", (Serializable) list).putExtra("from", from).putExtra("position", 0)).idle();
    }

    @Test
    public void lessonReportsTheWeekWhenItsLastTrackEnds() {
        Device device = player(signedIn("13944440004"), lessonWeek1(), 3);
        assertEquals("第1周", device.text("activity_music_week"));
        assertEquals("第1节", device.text("activity_music_section"));
        // A lesson shows its week and section and hides the next button, so only finishing a track
        // moves on.
        assertFalse(device.has("activity_music_next"));
        // leaving before the week is done warns, and 否 stays
        device.back();
        // Going back before the week is done raises a warning dialog instead of leaving.
        assertTrue(device.has("如果现在退出，学习时间将重新计算！"));
        device.tap("否");
        assertTrue(device.screen() instanceof MusicActivity);
        device.tap("activity_music_play");
        prefaceRead(device);
        device.tap("activity_music_play");
        // the first track ends and the second one's preface is read on its own
        device.waitUntil("second track", () -> MusicService.getCurrent() == 1);
        assertEquals("第2节", device.text("activity_music_section"));
        prefaceRead(device);
        device.tap("activity_music_play");
        // When the second track ends, the service wraps back to index 0. idle lets the week report
        // complete before the test leaves.
        device.waitUntil("last track ended", () -> MusicService.getCurrent() == 0).idle();
        // the week is reported: leaving no longer warns
        device.back();
        assertTrue(device.screen() instanceof HomeActivity);
        device.tap("home_footer_wode").tap("home_footer_shouye");
        // One finished week out of four shows as 1/4周, and the course name appears in the history
        // line.
        assertEquals("学习进度：1/4周", device.text("fragment_home_progress"));
        assertEquals("[三字经启蒙]", device.text("fragment_home_history"));
        device.tap("开始学习");
        assertTrue(device.screen() instanceof SystemDetailActivity);
    }

    @Test
    public void leavingALessonWhilePlayingReleasesThePlayer() {
        Device device = player(signedIn("13944440005"), lessonWeek1(), 3);
        device.tap("activity_music_play");
        prefaceRead(device);
        device.tap("activity_music_play");
        device.waitUntil("playing", () -> playIcon(device) == R.drawable.icon_zanting);
        // The player object is kept before leaving, so its state can still be checked after
        // MusicService.mPlayer may have changed.
        MediaPlayer player = MusicService.mPlayer;
        device.back().tap("是");
        assertTrue(device.screen() instanceof HomeActivity);
        // Answering 是 leaves the lesson, and the kept player ends in the END state, which a
        // MediaPlayer reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aTrackOfNoKnownTypeIsNotPlayed() {
        List<MusicsBean> list = new ArrayList<>();
        // A track with an empty URL and 0 as its first constructor value, started with from 1.
        list.add(new MusicsBean(0, 1, "小星星", "儿歌", 1, "", "", "", "", "", "", 1, "", ""));
        Device device = player(signedIn("13944440006"), list, 1);
        // the player refuses to prepare without a source, as a phone's does
        shadowOf(MusicService.mPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        device.tap("activity_music_play");
        // Nothing could be prepared, so the button stays on icon_play.
        assertEquals(R.drawable.icon_play, playIcon(device));
    }

    /** Threads now running the named class's code. */
    private static long running(String name) {
        // Counts live threads whose current stack holds a frame of the named class, so a poller is
        // counted only while it is running that class's code.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(name))).count();
    }

    @Test
    public void turnedPlayerKeepsOneProgressPollerReceiverAndBinding() {
        Device device = signedIn("13944440007");
        device.tap("home_footer_find").tap("音频").tap("小星星");
        // The poller is MusicActivity's nested MyRunnerbale class, matched by its binary name with
        // the $ separator.
        String poller = MusicActivity.class.getName() + "$MyRunnerbale";
        // The count before rotation is the baseline. After rotation, the old screen's poller must
        // stop so the total comes back to it.
        long pollers = running(poller);
        device.rotate();
        assertEquals("小星星", device.text("activity_music_tittle"));
        device.waitUntil("the old screen's poller to end", () -> running(poller) == pollers);
        // Exactly one ActivityReceiver and one connection whose class is MusicActivity or nested
        // in it remain after the rotation, so the destroyed screen gave up its own registration
        // and binding.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.broadcastReceiver instanceof MusicActivity.ActivityReceiver).count());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .filter(connection -> connection.getClass().getName().startsWith(MusicActivity.class.getName())).count());
    }

    @Test
    public void seekBarTouchedWithoutMovingStillFollowsTheTrack() {
        Device device = signedIn("13944440008");
        device.tap("免费专区").tap("弟子规").tap("弟子规 总叙");
        SeekBar seek = (SeekBar) device.find("activity_music_seek");
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point with nothing in between, so the seek bar is touched
        // but never dragged.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        device.tap("activity_music_play");
        prefaceRead(device);
        device.tap("activity_music_play");
        // Progress must still rise once the track plays, showing that a touch without a drag does
        // not stop the bar following the track.
        device.waitUntil("progress shown", () -> seek.getProgress() > 0);
    }
}
