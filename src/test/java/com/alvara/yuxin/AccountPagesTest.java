package com.alvara.yuxin;

import static com.alvara.yuxin.LoginTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alvara.library.utils.StringUtils;
import com.alvara.yuxin.achievement.AchievementActivity;
import com.alvara.yuxin.achievement.StudyResultActivity;
import com.alvara.yuxin.comment.CommentActivity;
import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.message.MessageActivity;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.shop.order.OrderDetailActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Product reviews, messages, achievements, study results and their WeChat share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AccountPagesTest {

    /** The signed headers of the signed-in user, as the app builds them. */
    private static Map<String, String> signed() {
        // Seconds, not milliseconds, since the epoch: 1700000000123 ms gives "1700000000". The
        // same value feeds both the token and the header.
        String time = "" + System.currentTimeMillis() / 1000;
        return StringUtils.getUrlHeader("" + SaveInfo.uid, StringUtils.getToken("" + SaveInfo.uid, SaveInfo.sign, time), time);
    }

    private static String webPage(Device device) {
        // Fails here, before the cast, when the tap opened some other screen.
        assertTrue(device.screen() instanceof WebActivity);
        // The URL last loaded by the web view whose id name is fragment_shop_web.
        return shadowOf((WebView) device.find("fragment_shop_web")).getLastLoadedUrl();
    }

    @Test
    public void productReviewsShowEveryReviewOfTheProduct() {
        Device device = signedIn("13922220001");
        device.start(new Intent(device.screen(), CommentActivity.class).putExtra("id", "1")).idle();
        assertTrue(device.has("评价"));
        assertTrue(device.has("朵朵妈妈"));
        assertTrue(device.has("字很大，孩子很喜欢"));
        assertTrue(device.has("乐乐爸爸"));
        // This review text must not appear on product 1's page.
        assertFalse(device.has("插画很漂亮"));
    }

    @Test
    public void messagesOpenTheShippedOrderOrThePageTheyName() {
        Device device = signedIn("13922220002");
        // The user bought a book and the shop shipped it.
        ApiHttp.http.addressAdd(signed(), "110000", "110100", "110101", "王府井大街1号", "王妈妈", "13922220002", "1").toBlocking().first();
        // The id of the address just added, which the order uses as its delivery address.
        String takeid = "" + ApiHttp.http.getAddress(signed()).toBlocking().first().getData().get(0).getId();
        int orderId = ApiHttp.http.orderCreate(signed(), takeid, "0", "", "1", "0", "1", "quick", "0", "", "").toBlocking().first().getData().getOrderid();
        Device.backend.pay("" + orderId);

        device.tap("right");
        assertTrue(device.screen() instanceof MessageActivity);
        // The leading greedy .* makes the capture take the last match in the dump, so
        // "item_message_content: 您的订单12已发货" yields "您的订单12已发货". With no match, the whole dump is
        // returned and the tap fails.
        String shipped = device.dump().replaceAll("(?s).*item_message_content: (您的订单\\d+已发货).*", "$1");
        device.tap(shipped);
        assertTrue(device.screen() instanceof OrderDetailActivity);
        // Removing every non-digit leaves "12", so the expected text is "订单号：12".
        assertEquals("订单号：" + shipped.replaceAll("\\D", ""), device.text("activity_order_number"));
        device.back();
        device.tap("点击查看学习指南");
        assertEquals("欢迎使用育心", device.text("tittle"));
        assertEquals(Device.backend.url() + "api/other/detail?id=3", webPage(device));
    }

    @Test
    public void achievementsShowPointsAndLevelAndOpenTheirPages() {
        Device device = signedIn("13922220003").tap("我的").tap("我的成就");
        assertTrue(device.screen() instanceof AchievementActivity);
        assertEquals("积分：5", device.text("activity_achievement_integral"));
        assertEquals("奖学金：0.00", device.text("activity_achievement_money"));
        assertEquals("书童", device.text("activity_achievement_jibie"));
        // Each row holds the label to tap, the expected page title and the path under WEB_SERVER.
        String[][] links = {{"会员制度", "会员制度", "api/other/vip"}, {"我的级别", "级别说明", "api/user/levels/wap"},
                {"读书日历", "读书日历", "api/user/calendar/wap"}, {"读书排行榜", "读书排行榜", "api/user/rank"}};
        for (String[] link : links) {
            device.tap(link[0]);
            assertEquals(link[1], device.text("tittle"));
            assertEquals(SaveInfo.WEB_SERVER + link[2], webPage(device));
            // Returning to the achievements screen before the next link keeps every label
            // findable.
            device.back();
        }
        device.tap("学习成果");
        assertTrue(device.screen() instanceof StudyResultActivity);
    }

    @Test
    public void studyResultsShowTheStudiedWeeksAndBooksAndShareToWeChat() {
        Device device = signedIn("13922220004");
        // The user has finished the first week of 三字经启蒙.
        ApiHttp.http.getBookRead(signed(), "1", "1").toBlocking().first();
        device.tap("我的").tap("我的成就").tap("学习成果");
        assertEquals("1周", device.text("activity_study_result_week"));
        assertTrue(device.has("三字经（上）"));
        assertTrue(device.has("三字经（下）"));
        // WeChat is not installed: the request goes nowhere and the screen closes.
        device.tap("微信好友");
        assertTrue(device.screen() instanceof AchievementActivity);
    }

    @Test
    public void aShareAnswerReopensTheResultsStillOpenOnlyOnce() {
        // the results are opened again before WeChat answers
        Device device = signedIn("13922220006").tap("我的").tap("我的成就").tap("学习成果").tap("朋友圈").tap("学习成果");
        // Starts the entry activity directly, as WeChat's callback would.
        device.start(new Intent(device.screen(), WXEntryActivity.class)).idle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        ((WXEntryActivity) device.screen()).onResp(resp);
        device.idle();
        assertTrue(device.screen() instanceof StudyResultActivity);
        // One back reaching the achievements screen shows that only one results screen is left in
        // the stack.
        device.back();
        assertTrue(device.screen() instanceof AchievementActivity);
    }

    @Test
    public void aShareEarnsPointsOnlyWhenWeChatReportsItSentAndOnlyOnceADay() {
        Device device = signedIn("13922220005").tap("我的").tap("我的成就").tap("学习成果").tap("朋友圈");
        // WeChat answers through WXEntryActivity, which opens the results again with its code.
        Intent answer = new Intent(device.screen(), StudyResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Cleared so that toast() sees only what the next answer shows.
        ShadowToast.reset();
        device.start(new Intent(answer).putExtra("code", -2)).idle().back();
        // Code -2 is not a sent share, so no reward toast appears.
        assertEquals(null, device.toast());
        device.start(new Intent(answer).putExtra("code", 0)).idle();
        assertEquals("分享奖励10积分", device.toast());
        device.back();
        ShadowToast.reset();
        device.start(new Intent(answer).putExtra("code", 0)).idle().back();
        // A second sent share on the same day earns nothing.
        assertEquals(null, device.toast());
        device.back().tap("我的成就");
        // The starting 5 points plus the single reward of 10.
        assertEquals("积分：15", device.text("activity_achievement_integral"));
    }
}
