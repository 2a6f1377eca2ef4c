/*
 * These Robolectric tests cover the home shell and the request layer under it: bottom tabs, banner
 * and shortcuts, a category book, push broadcasts, the WeChat share reply, a stored session the
 * server rejects, an unreachable server, a list reply that arrives after its tab was left, and a
 * list row reused for another book. The @Before method clears the app's static state, since
 * Robolectric keeps statics between tests in the same process. One test stops and restarts the
 * shared backend on the same port so later tests still reach it.
 */
package com.alvara.yuxin;

import static com.alvara.yuxin.LoginTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.yuxin.achievement.StudyResultActivity;
import com.alvara.yuxin.find.ArticleDetailActivity;
import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.home.HomeFragment;
import com.alvara.yuxin.message.MessageActivity;
import com.alvara.yuxin.mine.MineVipActivity;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.music.MusicService;
import com.alvara.yuxin.receiver.MyReceiver;
import com.alvara.yuxin.shop.ShopDetailActivity;
import com.alvara.yuxin.shop.ShopHomeActivity;
import com.alvara.yuxin.system.BookDetailActivity;
import com.alvara.yuxin.system.SystemDetailActivity;
import com.alvara.yuxin.system.SystemOwnerActivity;
import com.alvara.yuxin.util.SaveInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

/** The main shell, the home page and its lists, push and the WeChat callback, and the request rules under them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** Each test is a fresh start of the app: Robolectric keeps the app's statics between tests. */
    @Before
    public void newProcess() {
        // Clears the signed-in user and the session kept in memory.
        SaveInfo.uid = 0;
        SaveInfo.sign = "";
        SaveInfo.userBean = null;
        // Clears the new-message flag so the message dot starts hidden.
        MyReceiver.HasMessage = false;
        HomeFragment.handler = null;
        // Music starts stopped with an empty list and index, source and status reset, so the play
        // tab has nothing to open.
        MusicService.status = MusicService.STATE_NO;
        MusicService.setMusics(new ArrayList<>());
        MusicService.setCurrent(0);
        MusicService.setFrom(0);
    }



    @Test
    public void bottomTabsSwitchPagesAndPlayWaitsForMusic() {
        Device device = signedIn("13933330001");
        device.tap("home_footer_shufang");
        assertTrue(device.has("家庭成员"));
        device.tap("home_footer_find");
        assertTrue(device.has("配音秀"));
        device.tap("home_footer_wode");
        assertEquals("13933330001", device.text("fragment_mine_userName"));
        // nothing has played yet: the play tab opens no player
        device.tap("home_footer_bofang");
        assertTrue(device.screen() instanceof HomeActivity);
        device.tap("home_footer_shouye");
        // Back on the home tab the series list shows and the mine page's views are gone.
        assertTrue(device.has("国学文化套系"));
        assertFalse(device.has("fragment_mine_userName"));
    }

    @Test
    public void homePageGreetsAndItsShortcutsOpenTheirScreens() {
        Device device = signedIn("13933330002");
        // The first sign-in of the day earns 5 points, announced by toast.
        assertEquals("登录奖励5积分", device.toast());
        // the banner page on show: 套系, 文章 or 商品 by the slide's type
        ViewPager banner = (ViewPager) ((ViewGroup) device.find("convenientBanner")).getChildAt(0);
        int shown = banner.getCurrentItem();
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
                break;
            }
        }
        device.idle();
        // The shown item picks the expected screen: item 0 a series detail, 1 an article, 2 a
        // product.
        assertEquals(new Class<?>[]{SystemDetailActivity.class, ArticleDetailActivity.class, ShopDetailActivity.class}[shown], device.screen().getClass());
        device.back();
        device.tap("学习指南");
        assertTrue(device.screen() instanceof WebActivity);
        assertEquals("学习指南", device.text("tittle"));
        device.back().tap("集市");
        assertTrue(device.screen() instanceof ShopHomeActivity);
        device.back().tap("申请VIP");
        assertTrue(device.screen() instanceof MineVipActivity);
        // "right" is the home title bar's message button.
        device.back().tap("right");
        assertTrue(device.screen() instanceof MessageActivity);
        device.back().tap("论语伴读");
        assertTrue(device.screen() instanceof SystemDetailActivity);
        device.waitUntil("series", () -> device.has("论语伴读"));
    }

    @Test
    public void categoryBookRefusesAudioWithoutListenVipAndLeadsToItsSeries() {
        Device device = signedIn("13933330003");
        device.tap("基础课程");
        // The 基础课程 tab lists only its category's books.
        assertTrue(device.has("三字经（下）"));
        assertFalse(device.has("论语故事"));
        device.tap("三字经（上）");
        assertTrue(device.screen() instanceof BookDetailActivity);
        // Without a gold or silver listen membership the chapter does not play; a toast explains
        // and the book screen stays.
        device.tap("人之初 性本善");
        assertEquals("开通金牌或银牌听书会员后才能收听", device.toast());
        assertTrue(device.screen() instanceof BookDetailActivity);
        device.tap("所属系列");
        assertTrue(device.screen() instanceof SystemOwnerActivity);
        device.tap("三字经启蒙");
        assertTrue(device.screen() instanceof SystemDetailActivity);
        device.waitUntil("series", () -> device.has("三字经启蒙"));
    }

    @Test
    public void pushShowsTheMessageDotAndOpensMessages() {
        Device device = signedIn("13933330004");
        assertFalse(device.has("fragment_home_message"));
        // A JPush notification whose extra JSON has type "2" makes the home page show its message
        // dot.
        device.broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"2\"}"));
        assertTrue(device.has("fragment_home_message"));
        // Opening a notification of the same type goes to the message screen.
        device.broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"2\"}"));
        assertTrue(device.screen() instanceof MessageActivity);
    }

    @Test
    public void wechatShareReplyOpensStudyResultAndRewardsTheShare() {
        Device device = signedIn("13933330005");
        // WeChat answers the share the app sent, as its app does, to the app's WXEntryActivity
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new android.os.Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        device.waitUntil("study result", () -> device.screen() instanceof StudyResultActivity).idle();
        assertEquals("学习成果", device.text("tittle"));
        device.back();
        // 5 for the day's login, 10 for the share
        device.tap("home_footer_shouye").tap("home_footer_wode");
        assertEquals("15", device.text("fragment_mine_credit"));
    }

    @Test
    public void sessionTheServerRefusesGoesBackToLogin() {
        // a session saved on the device whose sign the server does not accept
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putInt("uid", 1001).putString("sign", "0123456789abcdef").commit();
        // Launch checks the saved session with the server, which refuses it and lands on login.
        Device device = new Device().launch().idle();
        assertTrue(device.screen() instanceof LoginActivity);
        assertTrue(device.has("btn_login"));
    }

    @Test
    public void unreachableServerGivesAReadableToast() {
        Device device = signedIn("13933330006");
        // The backend address is kept before stopping it so the same port can be reused
        // afterwards.
        String url = Device.backend.url();
        Device.backend.stop();
        try {
            device.tap("免费专区");
            // With the server down, the failed request shows "网络连接失败" and the app stays on the
            // home shell.
            assertEquals("网络连接失败", device.toast());
            assertTrue(device.screen() instanceof HomeActivity);
        } finally {
            Device.backend = BackendServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
        }
    }

    @Test
    public void listThatArrivesAfterItsTabIsGoneIsDropped() {
        Device device = signedIn("13933330007");
        // The toast count is kept so the test can prove the late reply shows no toast.
        int toasts = ShadowToast.shownToastCount();
        // the free tab is left before its list arrives
        Device.backend.holdingReplies(() -> {
            device.screen().findViewById(R.id.fragment_home_free_tv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            device.screen().findViewById(R.id.fragment_home_jichu_tv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        device.idle();
        // The 基础课程 list is shown, and the free list's 千字文 must not replace it.
        assertTrue(device.has("三字经（上）"));
        assertFalse(device.has("千字文"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void planDetailRowHandedToAnotherBookShowsAndOpensThatBook() {
        Device device = signedIn("13933330008");
        device.start(new Intent(device.screen(), SystemDetailActivity.class).putExtra("id", "3")).idle();
        // the list hands the row it made for the first book over to the second, as lists do
        ListView list = (ListView) device.find("activity_system_detail_list");
        // Asks the adapter for position 1 while passing position 0's row as the view to reuse, as
        // a scrolling ListView would.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals("唐诗精选", ((TextView) row.findViewById(R.id.item_system_book_tittle)).getText().toString());
        // The reused row must now carry book 2: its title is updated and its image opens that
        // book's detail.
        row.findViewById(R.id.item_system_book_iv).performClick();
        device.idle();
        assertEquals("唐诗精选", device.text("activity_book_detail_tittle"));
    }
}
