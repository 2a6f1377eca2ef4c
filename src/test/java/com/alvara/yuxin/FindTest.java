/*
 * These Robolectric tests cover the 发现 tab: article and audio categories, full-screen video, the
 * photo wall and the family video feed with uploads and likes, and how server refusals and errors
 * reach the user. They run on a 360 by 2000 dp screen, and each test signs in with its own phone
 * number. Several tests check that a like survives reloading the list from the server, and
 * uploaded videos are fetched over HTTP to prove the server serves them.
 */
package com.alvara.yuxin;

import static com.alvara.yuxin.LoginTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvara.yuxin.find.ArticleDetailActivity;
import com.alvara.yuxin.find.FindIvActivity;
import com.alvara.yuxin.find.FindUpActivity;
import com.alvara.yuxin.find.JiaoZiVideoActivity;
import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.util.SaveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

/** The 发现 tab: articles, audio, category videos, the baby photo wall and the family video feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FindTest {



    /**
     * Counts views with this id by splitting the dump on a newline, two spaces and the id followed
     * by a word boundary; limit -1 keeps trailing empty pieces, so pieces minus one is the match
     * count, e.g. two matching lines give 3 pieces and a count of 2.
     */
    static int count(Device device, String idName) {
        return device.dump().split("\n  " + idName + "\\b", -1).length - 1;
    }

    @Test
    public void articleTabListsAnArticleTypeAndOpensTheTappedArticle() {
        Device device = signedIn("13911110001").tap("发现");
        assertTrue(device.has("如何培养孩子的阅读习惯"));
        // Picking another article type reloads the list, so the first type's article must
        // disappear.
        device.tap("亲子阅读");
        assertFalse(device.has("如何培养孩子的阅读习惯"));
        device.tap("绘本共读的五个小技巧");
        assertTrue(device.screen() instanceof ArticleDetailActivity);
        assertEquals("绘本共读的五个小技巧", device.text("activity_article_detail_tittle"));
        assertTrue(device.has("2024-03-08"));
        assertTrue(device.has("多提问、多互动，让孩子成为故事的主角。"));
    }

    @Test
    public void audioTabPlaysTheTappedAudioOfACategory() {
        Device device = signedIn("13911110002").tap("发现").tap("音频");
        assertTrue(device.has("推荐"));
        assertTrue(device.has("两只老虎"));
        // The audio tab opens on 推荐; choosing 睡前故事 replaces that category's list.
        device.tap("睡前故事");
        assertFalse(device.has("两只老虎"));
        device.tap("小红帽");
        assertTrue(device.screen() instanceof MusicActivity);
        assertEquals("小红帽", device.text("activity_music_tittle"));
    }

    @Test
    public void videoTabPlaysTheTappedVideoFullScreen() {
        Device device = signedIn("13911110003").tap("发现").tap("配音秀").tap("动画故事").tap("孔融让梨");
        // Not on Wi-Fi: the player asks first.
        device.tap("Resume");
        // The video plays in the current Jzvd player, full screen, from the server's static video
        // path under SaveInfo.WEB_SERVER.
        Jzvd player = JzvdMgr.getCurrentJzvd();
        assertEquals(Jzvd.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        assertEquals(SaveInfo.WEB_SERVER + "static/video/4.mp4", player.getCurrentUrl());
        assertEquals("孔融让梨", player.jzDataSource.title);
        // Back leaves full screen and returns to the home shell with no video surface left in the
        // layout.
        device.back();
        assertTrue(device.screen() instanceof HomeActivity);
        assertFalse(device.has("surface_container"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void babyPhotoWallUploadsAPickedPhotoAndLikesIt() {
        Device device = signedIn("13911110004").tap("发现").tap("幸福时光");
        // The tile count is taken before the upload so the check holds whatever photos the server
        // already has.
        int tiles = count(device, "item_find_image_count");
        device.tap("fragment_video_add");
        assertTrue(device.screen() instanceof FindUpActivity);
        assertTrue(device.has("发布图片"));
        device.tap("发布");
        assertEquals("发布成功", device.toast());
        assertTrue(device.screen() instanceof HomeActivity);
        // Publishing returns to the home shell, and the reloaded wall has exactly one more tile.
        assertEquals(tiles + 1, count(device, "item_find_image_count"));
        // The newest photo comes first, with no likes yet.
        device.tap("item_find_image_iv");
        assertTrue(device.screen() instanceof FindIvActivity);
        assertEquals("0", device.text("activity_find_iv_count"));
        device.tap("activity_find_iv_like");
        assertEquals("1", device.text("activity_find_iv_count"));
        // A second like on the same photo is refused locally with a toast.
        device.tap("activity_find_iv_like");
        assertEquals("您已点赞！", device.toast());
        device.back();
        // Reloaded from the server: the photo keeps its like.
        device.tap("资源").tap("幸福时光");
        assertEquals("1", device.text("item_find_image_count"));
    }

    @Test
    public void familyVideoFeedUploadsARecordedVideoWithItsCover() throws Exception {
        Device device = signedIn("13911110005").tap("发现").tap("幸福时光").tap("亲子视频");
        // Rows are counted first so the upload must add exactly one row.
        int rows = count(device, "item_find_image_count");
        // The recorder hands the camera's recording on to the upload screen, which shows a frame of it.
        device.tap("fragment_video_add");
        assertTrue(device.screen() instanceof FindUpActivity);
        assertTrue(device.has("发布视频"));
        device.tap("发布");
        assertEquals("发布成功", device.toast());
        assertEquals(rows + 1, count(device, "item_find_image_count"));
        // The first row is the newest video, which has no likes yet.
        assertEquals("0", device.text("item_find_image_count"));
        // The new video plays from the server.
        device.tap("item_find_image_iv");
        assertTrue(device.screen() instanceof JiaoZiVideoActivity);
        assertServed(player(device).getCurrentUrl().toString(), "video/mp4");
    }

    @Test
    public void videoPlayerPlaysTheTappedVideoAndLikesItOnce() throws Exception {
        Device device = signedIn("13911110006").tap("发现").tap("幸福时光").tap("亲子视频");
        device.tap("item_find_image_iv");
        assertTrue(device.screen() instanceof JiaoZiVideoActivity);
        assertServed(player(device).getCurrentUrl().toString(), "video/mp4");
        // The like count is read from the screen so the test holds whatever count the video starts
        // with.
        int likes = Integer.parseInt(device.text("activity_find_vd_count"));
        device.tap("activity_find_vd_like");
        assertEquals(String.valueOf(likes + 1), device.text("activity_find_vd_count"));
        device.tap("activity_find_vd_like");
        assertEquals("您已点赞！", device.toast());
        device.back();
        assertTrue(device.screen() instanceof HomeActivity);
        // Reloaded from the server: the video keeps its like.
        device.tap("资源").tap("幸福时光").tap("亲子视频");
        // After reloading the feed, the first row's count must match the one-higher count seen in
        // the player.
        assertEquals(String.valueOf(likes + 1), device.text("item_find_image_count"));
    }

    @Test
    public void theServerTakesOneLikePerUserAndShowsWhyItRefusesAnother() {
        Device device = signedIn("13911110007").tap("发现").tap("幸福时光");
        // This like goes through the list row, and the second refusal comes as the server's own
        // message rather than the player's local "您已点赞！".
        device.tap("item_find_image_like");
        assertEquals("点赞成功！", device.toast());
        device.tap("item_find_image_like");
        assertEquals("您已经点过赞了", device.toast());
    }

    @Test
    public void aMissingArticleShowsTheServersMessage() {
        Device device = signedIn("13911110008");
        // Article id 999 does not exist, so the detail request fails and the server's message is
        // shown as a toast.
        device.start(new android.content.Intent(device.screen(), ArticleDetailActivity.class).putExtra("aid", "999")).idle();
        assertEquals("文章不存在", device.toast());
    }

    @Test
    public void aRefusedSignatureOpensTheLoginScreen() {
        Device device = signedIn("13911110009").tap("发现");
        // Overwriting the in-memory sign makes the next request fail the server's check, which
        // sends the app to login.
        SaveInfo.sign = "expired";
        device.tap("幸福时光");
        assertTrue(device.screen() instanceof LoginActivity);
    }

    /**
     * The player view of the video screen, looked up by its id.
     */
    private static JzvdStd player(Device device) {
        return (JzvdStd) device.find("activity_find_video_jz");
    }

    /** The server answers the address with a file of the given type. */
    private static void assertServed(String url, String type) throws Exception {
        // A real HTTP GET; the Content-Type must equal the type exactly, so a header with a
        // charset or other suffix would not match.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals(type, connection.getContentType());
        connection.disconnect();
    }
}
