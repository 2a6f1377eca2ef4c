/*
 * Drives the app through membership purchases, their orders and the series screens against the
 * test backend, and each test signs in with a different phone number. nicknamed gives a user who
 * can buy. submit turns a confirm screen into an order and reads its id from the pay screen.
 * payPaid pays that id with the Alipay test answer switched to paid. The tests chain these
 * helpers, then check what the order list, detail, pay and series screens show.
 */
package com.alvara.yuxin;

import static com.alvara.yuxin.ShopTest.addAddress;
import static com.alvara.yuxin.ShopTest.mine;
import static com.alvara.yuxin.ShopTest.open;
import static com.alvara.yuxin.LoginTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.alvara.yuxin.mine.ChangeInfoActivity;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.shop.order.OrderPayActivity;
import com.alvara.yuxin.shop.order.OrderSucceedActivity;
import com.alvara.yuxin.shop.order.VipOrderDetailActivity;
import com.alvara.yuxin.shop.order.VipOrderListActivity;
import com.alvara.yuxin.system.BookDetailActivity;
import com.alvara.yuxin.system.SystemDetailActivity;
import com.alvara.yuxin.system.SystemOwnerActivity;
import com.alvara.yuxin.system.SystemPlanActivity;
import com.alvara.yuxin.system.SystemReadyActivity;
import com.alvara.yuxin.system.SystemReadyHorizontalActivity;
import com.alvara.yuxin.vip.ListenVipDetailActivity;
import com.alvara.yuxin.vip.ListenVipPreviewActivity;
import com.alvara.yuxin.vip.VipDetailActivity;
import com.alvara.yuxin.vip.VipPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Memberships, their orders, and the series (套系) with their weekly plans. */
@RunWith(RobolectricTestRunner.class)
public class VipSystemTest {

    /** A signed-in user who has filled in a nickname (memberships need one). */
    static Device nicknamed(String phone) {
        Device device = signedIn(phone);
        // Goes from the home footer to the mine tab and its info entry, which opens the
        // change-info screen where the nickname is typed.
        device.tap("home_footer_wode").tap("fragment_mine_info");
        device.type("activity_change_info_nick", "小丫").tap("保存");
        return device;
    }

    /** On a confirm screen: adds an address if there is none and submits; returns the order id the pay screen got. */
    static String submit(Device device) {
        // The address step runs only when the confirm screen shows the add-address prompt, so the
        // helper works for a user with a saved address and for a fresh one.
        if (device.has("+ 添加收货地址")) addAddress(device);
        device.tap("提交订单");
        // The device dump is the failure message, so landing on a wrong screen reports what was
        // shown instead.
        assertTrue(device.dump(), device.screen() instanceof OrderPayActivity);
        // The id is read from the pay screen's "orderId" intent extra, not from any visible text,
        // so callers can hand it to the backend.
        return device.screen().getIntent().getStringExtra("orderId");
    }

    /** Pays on the pay screen with Alipay answering paid, and the payment service confirming the order. */
    static void payPaid(Device device, String orderId) {
        // The finally block sets the answer back to unpaid even if the wait fails, so later taps
        // on 确认支付 get 支付失败 again, as vipOrderListAndDetailPayAndCancel expects.
        PayTask.setPaidForTest(true);
        try {
            device.tap("支付宝支付").tap("确认支付");
            // Reaching the success screen comes from the SDK answer alone; the next line is what
            // marks the order paid on the backend side.
            device.waitUntil("the success screen", () -> device.screen() instanceof OrderSucceedActivity);
            Device.backend.pay(orderId);
        } finally {
            PayTask.setPaidForTest(false);
        }
    }

    @Test
    public void vipOrderListAndDetailPayAndCancel() {
        Device device = nicknamed("13920000014");
        open(device, VipDetailActivity.class, "vip", "1");
        device.tap("立即开通");
        // The order is submitted but never paid, so it must show as 待付款 in both the list and the
        // detail.
        submit(device);
        // In this flow the fragment_mine_system entry is expected to open the membership order
        // list, not the series.
        mine(device).tap("fragment_mine_system");
        assertTrue(device.screen() instanceof VipOrderListActivity);
        assertEquals("待付款", device.text("item_order_state"));
        device.tap("三字经启蒙");
        assertTrue(device.screen() instanceof VipOrderDetailActivity);
        assertEquals("待付款", device.text("activity_order_state"));
        device.tap("付款");
        // The pay screen shows the same 365.00 price as the membership detail screen.
        assertEquals("￥365.00", device.text("activity_order_pay_money"));
        // PayTask's test answer is not switched on here, so Alipay answers failed and the order
        // stays unpaid, which the cancel below needs.
        device.tap("支付宝支付").tap("确认支付");
        device.waitUntil("the pay answer", () -> "支付失败".equals(device.toast()));
        // Back from the pay screen to the order detail, then cancel and confirm the dialog; the
        // detail state must change to 已取消.
        device.back().tap("取消订单").tap("确定");
        assertEquals("已取消", device.text("activity_order_state"));
        device.back();
        // The list item shows the cancelled state once the user goes back from the detail.
        assertEquals("已取消", device.text("item_order_state"));
    }

    @Test
    public void buyingVipAsksForANicknameThenOrdersAndOpensTheSeries() {
        Device device = signedIn("13920000015");
        device.tap("home_footer_wode").tap("fragment_mine_return_vip").tap("国学会员");
        assertTrue(device.screen() instanceof VipDetailActivity);
        assertEquals("￥365.00", device.text("activity_vip_detail_price"));
        assertTrue(device.has("论语故事"));
        // Without a nickname, 立即开通 brings up a prompt whose 去完善 button leads to the change-info
        // screen.
        device.tap("立即开通").tap("去完善");
        assertTrue(device.screen() instanceof ChangeInfoActivity);
        device.type("activity_change_info_nick", "小丫").tap("保存");
        // After saving, the user is back where 立即开通 can be tapped again, and this time the preview
        // opens.
        device.tap("立即开通");
        assertTrue(device.screen() instanceof VipPreviewActivity);
        assertTrue(device.has("论语伴读"));
        String orderId = submit(device);
        assertEquals("￥365.00", device.text("activity_order_pay_money"));
        payPaid(device, orderId);
        // Once this membership is paid, series 2 shows no plan started yet and no longer offers
        // the membership buy button.
        open(device, SystemDetailActivity.class, "id", "2");
        assertTrue(device.has("您还没有开始学习计划"));
        assertFalse(device.has("activity_system_detail_vip_buy"));
    }

    @Test
    public void buyingListenVipFromASeries() {
        Device device = nicknamed("13920000016");
        open(device, SystemDetailActivity.class, "id", "3");
        assertEquals("银牌会员/金牌会员", device.text("activity_system_detail_gold_tittle"));
        // The gold buy button of a series leads to the listen-membership plans, where the 298.00
        // yearly plan is one of the choices.
        device.tap("activity_system_detail_gold_buy");
        assertTrue(device.screen() instanceof ListenVipDetailActivity);
        assertTrue(device.has("￥298.00/1年"));
        // Picks the 立即开通 button that belongs to the 银牌会员 entry, not the first one on the screen.
        device.tapIn("银牌会员", "立即开通");
        assertTrue(device.screen() instanceof ListenVipPreviewActivity);
        String orderId = submit(device);
        // The silver plan is billed at 30.00, unlike the 298.00 yearly plan listed beside it.
        assertEquals("￥30.00", device.text("activity_order_pay_money"));
        payPaid(device, orderId);
        // The success screen for a listen-membership order does not offer the 查看订单 link.
        assertFalse(device.has("查看订单"));
        open(device, SystemDetailActivity.class, "id", "3");
        assertTrue(device.has("您还没有开始学习计划"));
    }

    @Test
    public void buyingListenVipFromTheMineVipPage() {
        Device device = nicknamed("13920000030");
        // The plans on the mine VIP page appear only after loading, so the test waits for the
        // 30.00 monthly plan before tapping it.
        device.tap("fragment_mine_return_vip").waitUntil("plans", () -> device.has("￥30.00/1月"));
        device.tap("￥30.00/1月").tap("立即开通");
        assertTrue(device.screen() instanceof ListenVipPreviewActivity);
        // The preview total in activity_car_money carries no ￥ sign, unlike the pay screen's
        // amount checked below.
        assertEquals("30.00", device.text("activity_car_money"));
        submit(device);
        assertEquals("￥30.00", device.text("activity_order_pay_money"));
    }

    @Test
    public void seriesShowsPlanBooksBuyLinksAndTryListening() {
        Device device = signedIn("13920000017");
        device.tap("集市").tap("三字经启蒙");
        assertTrue(device.screen() instanceof SystemDetailActivity);
        // The series opened from the market must show a four-week plan and the 国学 membership as
        // the one that unlocks it.
        assertEquals("4周学习计划", device.text("activity_system_toList_tv"));
        assertEquals("国学", device.text("activity_system_detail_vip_tittle"));
        assertTrue(device.has("三字经（下）"));
        device.tap("套系教材");
        assertTrue(device.screen() instanceof WebActivity);
        assertEquals("套系教材", device.text("tittle"));
        device.back().tap("activity_system_detail_vip_buy");
        assertTrue(device.screen() instanceof VipDetailActivity);
        // Back on the series, tap 试听 inside the 三字经（上） book entry rather than any other book's.
        device.back().tapIn("三字经（上）", "试听");
        assertTrue(device.screen() instanceof MusicActivity);
        // A from extra of 4 marks listening started by 试听 on a series page, while
        // aMemberPreparesAndStartsAWeek expects 3 for a started plan week.
        assertEquals(4, device.screen().getIntent().getIntExtra("from", 0));
    }

    @Test
    public void weeklyPlanShowsWeeksAndANonMemberCannotStart() {
        Device device = signedIn("13920000018");
        open(device, SystemDetailActivity.class, "id", "1");
        device.tap("activity_system_toList");
        assertTrue(device.screen() instanceof SystemPlanActivity);
        assertTrue(device.has("认识人之初"));
        // Tapping a week's lesson from the plan opens the horizontal preparation screen with that
        // week's reading to prepare.
        device.tap("昔孟母");
        assertTrue(device.screen() instanceof SystemReadyHorizontalActivity);
        assertTrue(device.has("准备《三字经》第一册"));
        device.tap("开始学习");
        // A user without the membership stays on the same preparation screen after 开始学习, which is
        // all this assertion checks.
        assertTrue(device.screen() instanceof SystemReadyHorizontalActivity);
    }

    @Test
    public void aMemberPreparesAndStartsAWeek() {
        Device device = nicknamed("13920000019");
        open(device, VipDetailActivity.class, "vip", "1");
        device.tap("立即开通");
        // Marks the submitted order paid on the backend directly, with no pay screen, so the user
        // owns the membership before opening the series.
        Device.backend.pay(submit(device));
        open(device, SystemDetailActivity.class, "id", "1");
        device.tap("开始学习");
        assertTrue(device.screen() instanceof SystemPlanActivity);
        device.tap("人之初").tap("开始学习");
        assertTrue(device.screen() instanceof MusicActivity);
        // A from extra of 3 is what the music screen gets when a plan week is started.
        assertEquals(3, device.screen().getIntent().getIntExtra("from", 0));
        open(device, SystemDetailActivity.class, "id", "1");
        // Reopening the series shows the started lesson as current.
        assertEquals("人之初", device.text("activity_system_current_tv"));
        device.tap("activity_system_current");
        // The current-lesson entry leads to the vertical SystemReadyActivity, not the horizontal
        // screen the plan list opened.
        assertTrue(device.screen() instanceof SystemReadyActivity);
        assertTrue(device.has("安静的阅读角落"));
        device.tap("开始学习");
        assertTrue(device.screen() instanceof MusicActivity);
    }

    @Test
    public void aBookLeadsToTheSeriesItBelongsTo() {
        Device device = signedIn("13920000020");
        open(device, SystemDetailActivity.class, "id", "3");
        // Opens the book introduction from the 唐诗精选 entry of series 3; its 所属系列 button lists the
        // series that contain that book.
        device.tapIn("唐诗精选", "书籍简介");
        assertTrue(device.screen() instanceof BookDetailActivity);
        device.tap("所属系列");
        assertTrue(device.screen() instanceof SystemOwnerActivity);
        // 3周 is the week count of the owning series as shown in the owner list.
        assertEquals("3周", device.text("item_system_owner_week"));
        device.tap("唐诗三百首");
        assertTrue(device.screen() instanceof SystemDetailActivity);
        assertEquals("唐诗三百首", device.text("activity_system_tittle"));
    }
}
