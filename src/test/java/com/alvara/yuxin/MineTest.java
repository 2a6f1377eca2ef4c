/*
 * Drives the signed-in app through the 我的 tab's account pages under Robolectric, and each test
 * signs in with its own phone number through LoginTest.signedIn. Tests seed server state straight
 * through Device.backend, such as addresses, an order, favourites, an invitation or a revoked
 * sign. They then tap through the screens and check both what the views and toasts show and what
 * the backend stored. Before any view or toast is read, each asynchronous step is guarded by a
 * waitUntil on something the screen must show first.
 */
package com.alvara.yuxin;

import static com.alvara.yuxin.LoginTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.mine.ChangeInfoActivity;
import com.alvara.yuxin.mine.CollectionListActivity;
import com.alvara.yuxin.mine.FeedbackActivity;
import com.alvara.yuxin.mine.MineVipActivity;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.setting.SettingActivity;
import com.alvara.yuxin.shop.ShopDetailActivity;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.vip.ListenVipDetailActivity;
import com.alvara.yuxin.vip.VipDetailActivity;
import com.alvara.yuxin.wallet.DrawActivity;
import com.alvara.yuxin.wallet.WalletActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The account pages under the 我的 tab: profile, favourites, feedback, memberships, settings, wallet. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {


    /**
     * Reads the item count from the adapter of lRecyclerView on whatever screen is in front, so it
     * only works while a screen holding that list is shown. The favourites test polls it inside
     * waitUntil to see pages arrive and get replaced.
     */
    private static int rows(Device device) {
        return ((RecyclerView) device.screen().findViewById(R.id.lRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void dashboardShowsTheProfileAndOrderBadges() {
        String phone = "13700000001";
        Device device = signedIn(phone);
        // The address and the order are created through the backend API under this user's session
        // rather than through the screens. The one unpaid order this leaves is what the unpaid
        // badge counts below.
        Device.backend.call(phone, "api/address/add", "province_id", "110000", "city_id", "110100", "area_id", "110101",
                "address", "长安街1号", "takeuser", "张三", "mobile", phone, "isdefault", "1");
        // The address id is assigned by the backend when the address is added, so takeid is read
        // back from the first addresses row of this user.
        Device.backend.call(phone, "api/order/create", "source", "quick", "id", "1", "size", "0", "count", "1",
                "takeid", String.valueOf(Device.backend.rows("addresses", phone).get(0).get("id")));

        // The wait is on the badge view, so the order counts have loaded before any profile field
        // is read.
        device.tap("home_footer_wode").waitUntil("order badge", () -> device.has("fragment_mine_fukuan_count"));
        assertEquals(phone, device.text("fragment_mine_userName"));
        assertEquals("普通会员", device.text("fragment_mine_integral"));
        assertEquals("邀请码：" + Device.backend.user(phone).get("req_code"), device.text("fragment_mine_req_code"));
        // Level, scholarship and invitation code come straight from the new user's backend record.
        // The invitation line is built here from req_code, so it matches whatever code the backend
        // issued.
        assertEquals("1", device.text("fragment_mine_level"));
        assertEquals("0.00", device.text("fragment_mine_scholarship"));
        // With the single order still unpaid, the unpaid badge reads 1. The 待收货 count view is
        // checked to be INVISIBLE rather than showing 0.
        assertEquals("1", device.text("fragment_mine_fukuan_count"));
        assertEquals(View.INVISIBLE, device.screen().findViewById(R.id.fragment_mine_input_count).getVisibility());
    }

    @Test
    public void customerServiceAsksForTheCallPermissionFirst() {
        Device device = signedIn("13700000009");
        // Denying CALL_PHONE on the shadow application makes the customer service tap open the
        // permission library's PermissionActivity in front of any call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        device.tap("home_footer_wode").tap("fragment_mine_server");
        assertTrue(device.screen() instanceof PermissionActivity);
    }

    /**
     * This test runs under Robolectric's native graphics mode while the avatar is picked and
     * saved.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editedProfileAndPickedAvatarAreSaved() {
        String phone = "13700000002";
        Device device = signedIn(phone);

        device.tap("home_footer_wode").tap("fragment_mine_info");
        assertTrue(device.screen() instanceof ChangeInfoActivity);
        device.type("activity_change_info_nick", "小雨").type("activity_change_info_city", "杭州市");
        device.tap("activity_change_info_age");
        // The age field opens a DatePickerDialog. The test takes the latest dialog from
        // ShadowDialog and sets the date on it directly instead of scrolling its wheels.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months passed to updateDate are zero-based, so (2017, 2, 5) is March 5th and is stored
        // by the backend as "2017-03-05".
        date.updateDate(2017, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the date result reach the form before the sex and avatar pickers open. Picking
        // 女 is stored by the backend as sex "2".
        device.idle().tap("activity_change_info_sex").tap("女").tap("activity_change_info_icon").tap("保存");
        device.waitUntil("back on the profile", () -> device.screen() instanceof HomeActivity);

        // The reward toast uses a custom layout, so its text is read from the view_toast_tv view
        // inside it rather than through the toast helper.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.view_toast_tv);
        assertEquals("资料补全奖励20积分", toast.getText().toString());
        Map<String, Object> user = Device.backend.user(phone);
        assertEquals("小雨", user.get("nick"));
        assertEquals("2017-03-05", user.get("birthday"));
        assertEquals("2", user.get("sex"));
        assertEquals("杭州市", user.get("city"));
        // Only the upload path prefix is checked, since the rest of the stored avatar file name is
        // chosen by the backend.
        assertTrue(String.valueOf(user.get("litpic")).startsWith("uploads/avatar-"));
        // The nick is waited for on the home tab before the user name field is read, so the check
        // sees the reloaded profile rather than the old one.
        device.waitUntil("the new nick", () -> device.has("小雨"));
        assertEquals("小雨", device.text("fragment_mine_userName"));
    }

    @Test
    public void favouritesPageByTwelveAndOneIsRemoved() {
        String phone = "13700000003";
        Device device = signedIn(phone);
        // Thirteen favourites are one more than a page of twelve, so the list must load a second
        // page to show them all.
        for (int id = 1; id <= 13; id++) {
            Device.backend.call(phone, "api/shop/collect", "id", String.valueOf(id));
        }

        device.tap("home_footer_wode").tap("fragment_mine_collect");
        assertTrue(device.screen() instanceof CollectionListActivity);
        device.waitUntil("first page", () -> rows(device) == 12);
        // Scrolling to the end appends a second page holding only the thirteenth row. A further
        // scroll finds no more rows, and the count stays 13.
        device.scrollToEnd("lRecyclerView").waitUntil("second page appended", () -> rows(device) == 13);
        assertTrue(device.has("三字经注音版"));
        device.scrollToEnd("lRecyclerView");
        assertEquals(13, rows(device));
        // Pull-to-refresh loads from the first page again and replaces the 13 rows with 12 rather
        // than adding to them.
        device.pull("lRecyclerView").waitUntil("refresh replaces the list", () -> rows(device) == 12);
        assertTrue(device.has("诵读打卡手册"));

        // The row menu removes 诵读打卡手册 both from the list and from the backend, leaving 12 of the
        // 13 favourites stored.
        device.tap("item_car_menu").waitUntil("list without it", () -> !device.has("诵读打卡手册") && device.has("宋词选读"));
        assertEquals(12, Device.backend.rows("collects", phone).size());
        device.tap("宋词选读");
        assertTrue(device.screen() instanceof ShopDetailActivity);
        // The goods page receives the tapped favourite's goods id as an int extra, 9 for 宋词选读.
        assertEquals(9, device.screen().getIntent().getIntExtra("id", 0));
    }

    @Test
    public void feedbackIsSentAndARefusedOneStaysOnScreen() {
        String phone = "13700000004";
        Device device = signedIn(phone);
        device.tap("home_footer_wode").tap("fragment_mine_setting").tap("意见反馈");
        assertTrue(device.screen() instanceof FeedbackActivity);

        // Text made only of spaces counts as empty, so the send is refused with a toast and the
        // page stays open.
        device.type("activity_feedback_et", "   ").tap("activity_feedback_btn");
        assertEquals("请输入反馈内容", device.toast());
        assertTrue(device.screen() instanceof FeedbackActivity);

        device.type("activity_feedback_et", "希望增加更多绘本").tap("activity_feedback_btn");
        // A successful send closes the feedback page back to settings. The backend stores the
        // typed text in the des field of the user's feedback row.
        device.waitUntil("back on settings", () -> device.screen() instanceof SettingActivity);
        assertEquals("反馈成功", device.toast());
        assertEquals("希望增加更多绘本", Device.backend.rows("feedback", phone).get(0).get("des"));
    }

    @Test
    public void membershipGridsOpenTheirPlans() {
        Device device = signedIn("13700000005");
        device.tap("home_footer_wode").tap("fragment_mine_return_vip");
        assertTrue(device.screen() instanceof MineVipActivity);
        device.waitUntil("plans", () -> device.has("国学会员"));

        // A price button opens the listening plan's detail page. Going back and tapping a plan
        // name opens the membership detail with the String extra vip set to "1".
        device.tap("￥30.00/1月");
        assertTrue(device.screen() instanceof ListenVipDetailActivity);
        assertTrue(device.has("一个月内畅听全部书籍音频"));
        device.back().tap("国学会员");
        assertTrue(device.screen() instanceof VipDetailActivity);
        assertEquals("1", device.screen().getIntent().getStringExtra("vip"));
    }

    @Test
    public void settingsOpenPagesClearCacheAndLogOut() {
        Device device = signedIn("13700000006");
        device.tap("home_footer_wode").tap("fragment_mine_setting").tap("关于我们");
        assertTrue(device.screen() instanceof WebActivity);
        // Both entries open WebActivity, and this test tells them apart only by the title shown in
        // tittle.
        assertEquals("关于我们", device.text("tittle"));
        device.back().tap("积分规则");
        assertEquals("积分规则", device.text("tittle"));
        // Clearing the cache is confirmed in a dialog and is only reported by a later toast, so
        // the test waits for that toast.
        device.back().tap("清除缓存").tap("确定").waitUntil("cache cleared", () -> "清理完成".equals(device.toast()));

        // Logging out clears SaveInfo.uid and lands on login. A launch on a new Device still opens
        // login, so no saved session is left to sign in with.
        device.tap("退出登录").tap("确定");
        assertTrue(device.screen() instanceof LoginActivity);
        assertEquals(0, SaveInfo.uid);
        assertTrue(new Device().launch().idle().screen() instanceof LoginActivity);
    }

    @Test
    public void walletShowsTheAllowanceAndAWithdrawalWithinIt() {
        String phone = "13700000007";
        Device device = signedIn(phone);
        // a friend signs up with the user's invitation code, which earns the user 10.00 to withdraw
        Device.backend.call(null, "api/user/code", "mobile", "13700000017");
        Device.backend.call(null, "api/user/login", "mobile", "13700000017", "code", Device.backend.lastCode("13700000017"),
                "invite", String.valueOf(Device.backend.user(phone).get("req_code")));

        device.tap("home_footer_wode").tap("fragment_mine_return_wallet");
        assertTrue(device.screen() instanceof WalletActivity);
        device.waitUntil("allowance", () -> device.has("￥10.00"));
        device.tap("header_wallet_btn");
        assertTrue(device.screen() instanceof DrawActivity);
        assertEquals("可兑换金额  10.00元", device.text("activity_draw_allow"));

        // 12 exceeds the 10.00 allowance and is refused with a toast. 4 is accepted and leaves
        // 10.00 − 4.00 = 6.00.
        device.type("activity_draw_account", "pay@example.com").type("activity_draw_money", "12").tap("activity_draw_btn");
        assertEquals("提现金额大于可兑换金额，无法兑换", device.toast());
        device.type("activity_draw_money", "4").tap("activity_draw_btn").waitUntil("notice", () -> device.has("我知道了"));
        device.tap("我知道了");
        // Dismissing the notice returns to home, and the backend's cash value already shows the
        // deduction as "6.00".
        assertTrue(device.screen() instanceof HomeActivity);
        assertEquals("6.00", Device.backend.user(phone).get("cash"));

        // Reopening the wallet lists the withdrawal to the typed account, and the header shows the
        // remaining ￥6.00.
        device.tap("home_footer_wode").tap("fragment_mine_return_wallet").waitUntil("the withdrawal", () -> device.has("到pay@example.com"));
        assertEquals("提现4.00元", device.text("item_wallet_withdraw"));
        assertEquals("￥6.00", device.text("header_wallet_money"));
    }

    @Test
    public void aRevokedSessionOpensLogin() {
        String phone = "13700000008";
        Device device = signedIn(phone);
        // the user signed out elsewhere: the server no longer knows the session's sign
        Device.backend.user(phone).put("sign", "revoked");
        // The next request from the 我的 tab carries a sign the backend no longer holds, and the app
        // answers it by opening the login screen.
        device.tap("home_footer_wode").waitUntil("login", () -> device.screen() instanceof LoginActivity);
    }
}
