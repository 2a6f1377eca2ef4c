/*
 * Covers the shop from browsing to after-sale service, mixing taps through the app, screens
 * started directly with open, and server changes through Device.backend such as marking an order
 * paid. The helpers build on each other: pick fills in the spec sheet and addAddress completes a
 * confirm screen. orderToPay uses both to leave an order on the pay screen, and receivedOrder pays
 * that order on the backend and confirms receipt from the 我的 tab. Each test signs in with its own
 * phone number. The tests that change shared state (the goods type table, the backend server and
 * the PayTask flag) put it back in finally.
 */
package com.alvara.yuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.shop.ShopCategoryActivity;
import com.alvara.yuxin.shop.ShopDetailActivity;
import com.alvara.yuxin.shop.ShopHomeActivity;
import com.alvara.yuxin.shop.StandardActivity;
import com.alvara.yuxin.shop.car.CarActivity;
import com.alvara.yuxin.shop.order.BillActivity;
import com.alvara.yuxin.shop.order.EvaluateActivity;
import com.alvara.yuxin.shop.order.OrderDetailActivity;
import com.alvara.yuxin.shop.order.OrderListActivity;
import com.alvara.yuxin.shop.order.OrderPayActivity;
import com.alvara.yuxin.shop.order.OrderPreviewActivity;
import com.alvara.yuxin.shop.order.OrderSucceedActivity;
import com.alvara.yuxin.shop.order.ReturnActivity;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The shop: browsing, the cart, confirming and paying an order, and the order screens after it. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Starts a screen with extras given as name/value pairs. Integer and Boolean values are put in
     * as their own types, and any other value is cast to String, so a different type throws
     * ClassCastException. An odd number of arguments throws ArrayIndexOutOfBoundsException when
     * the missing value is read.
     */
    static Device open(Device device, Class<?> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else if (extras[i + 1] instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // idle lets the started screen finish loading before the caller reads or taps it.
        return device.start(intent).idle();
    }

    /** On a goods page: opens the spec sheet with the given button, picks the spec and taps + until the count is reached. */
    static void pick(Device device, String button, String spec, int count) {
        device.tap(button);
        assertTrue(device.screen() instanceof StandardActivity);
        device.tap(spec);
        // The sheet starts at a count of 1, so a count of n takes n − 1 taps on +. For example, 3
        // gives two taps and 1 gives none.
        for (int i = 1; i < count; i++) device.tap("activity_standard_add");
    }

    /** On a confirm screen without an address: adds one through the address screens, as the user does. */
    static void addAddress(Device device) {
        device.tap("activity_order_confirm_noAdd");
        device.waitUntil("address form", () -> device.has("activity_add_address_submit"));
        device.type("activity_add_address_name", "王小丫").type("activity_add_address_phone", "13912345678");
        // The location picker is filled province, then city, then district, each tapped by its
        // shown name.
        device.tap("activity_add_address_location").tap("浙江省").tap("杭州市").tap("西湖区");
        device.type("activity_add_address_detail", "文三路1号").tap("activity_add_address_submit");
        // After submitting, left steps back out of the address screens to the confirm screen,
        // which now shows the new address.
        device.tap("left");
    }

    /** Buys goods 1 now (平装, one) with a new address and submits: leaves the pay screen up and returns the order id. */
    static String orderToPay(Device device) {
        open(device, ShopDetailActivity.class, "id", 1);
        pick(device, "立即购买", "平装", 1);
        device.tap("立即购买");
        // An address added earlier in the same test is reused, so the form is only filled in when
        // the confirm screen still offers to add one.
        if (device.has("activity_order_confirm_noAdd")) addAddress(device);
        device.tap("提交订单");
        // The screen dump is the failure message, so a submit that fails to reach the pay screen
        // shows what is on screen instead.
        assertTrue(device.dump(), device.screen() instanceof OrderPayActivity);
        // The pay screen carries the order id as a String extra, and callers parse it when a later
        // screen needs an int.
        return device.screen().getIntent().getStringExtra("orderId");
    }

    /** Back to a fresh home page (as the success screen's 返回首页 does) and onto the 我的 tab. */
    static Device mine(Device device) {
        // NEW_TASK combined with CLEAR_TASK drops the whole back stack, so a fresh home screen is
        // the only one left before the 我的 tab opens.
        device.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).idle();
        return device.tap("home_footer_wode");
    }

    /** An order the app created and the payment service paid, received by the user in 待收货; the list stays up. */
    static String receivedOrder(Device device) {
        String orderId = orderToPay(device);
        // The payment is recorded on the backend directly, and the app's pay screen is never used.
        Device.backend.pay(orderId);
        // Receipt is confirmed from the 待收货 list behind the 我的 tab, and that list stays in front
        // for the caller.
        mine(device).tap("fragment_mine_input").tap("确认收货").tap("确定");
        assertEquals("收货成功", device.toast());
        return orderId;
    }

    @Test
    public void shopHomeShowsSeriesGoodsAndTheCartCount() {
        Device device = LoginTest.signedIn("13910000001");
        device.tap("集市");
        assertTrue(device.screen() instanceof ShopHomeActivity);
        assertTrue(device.has("三字经启蒙"));
        assertTrue(device.has("唐诗三百首绘本"));
        // A new user's cart starts empty.
        assertEquals("0", device.text("activity_shop_home_car_number"));
        device.tap("三字经注音版");
        assertTrue(device.screen() instanceof ShopDetailActivity);
        pick(device, "加入购物车", "精装", 3);
        // Three 精装 copies are added, then back returns to the shop home. The shop home is opened
        // again and its cart count reads 3.
        device.tap("加入购物车").back();
        assertTrue(device.screen() instanceof ShopHomeActivity);
        open(device, ShopHomeActivity.class);
        assertEquals("3", device.text("activity_shop_home_car_number"));
    }

    @Test
    public void categoryListsTheGoodsOfTheChosenType() {
        Device device = LoginTest.signedIn("13910000002");
        device.tap("集市").tap("right");
        assertTrue(device.screen() instanceof ShopCategoryActivity);
        assertTrue(device.has("图书"));
        // The 指导 type is not shown as a tab. At first only the goods of the first shown type are
        // listed, so 三字经注音版 appears and the bag does not.
        assertFalse(device.has("指导"));
        assertTrue(device.has("三字经注音版"));
        assertFalse(device.has("国学书包"));
        // Choosing 文具 swaps the listed goods to that type's goods.
        device.tap("文具");
        assertTrue(device.has("国学书包"));
        assertFalse(device.has("三字经注音版"));
        device.tap("国学书包");
        assertTrue(device.screen() instanceof ShopDetailActivity);
        assertEquals("￥128.00", device.text("activity_shop_detail_money"));
    }

    @Test
    public void categoryOpensOnTheFirstShownTypeWhenTheHiddenOneComesFirst() {
        Device device = LoginTest.signedIn("13910000017");
        List<Map<String, Object>> types = Device.backend.table("goodsTypes");
        // Moves the last type to the front only while the screen opens, for example [A, B, C]
        // becomes [C, A, B]. The finally block moves it back from [C, A, B] to [A, B, C] even if
        // open throws.
        types.add(0, types.remove(types.size() - 1));
        try {
            open(device, ShopCategoryActivity.class);
        } finally {
            types.add(types.remove(0));
        }
        assertFalse(device.has("指导"));
        assertTrue(device.has("三字经注音版"));
        assertFalse(device.has("亲子阅读指导手册"));
        // The screen selects the first shown type, 图书, drawing its tab in #9f8a60 and listing its
        // goods, while the hidden type's goods stay out of the list.
        assertEquals(Color.parseColor("#9f8a60"), ((TextView) device.find("图书")).getCurrentTextColor());
    }

    @Test
    public void goodsPageShowsPriceCommentsDetailsAndCollects() {
        Device device = LoginTest.signedIn("13910000003");
        open(device, ShopDetailActivity.class, "id", 1);
        assertEquals("三字经注音版", device.text("activity_shop_detail_name"));
        assertEquals("￥29.80", device.text("activity_shop_detail_money"));
        // The review count in the label matches the two reviews shown by their authors' names.
        assertEquals("顾客评价(2)", device.text("activity_goods_details_evaluate_count"));
        assertTrue(device.has("朵朵妈妈"));
        assertTrue(device.has("乐乐爸爸"));
        device.tap("activity_shop_detail_detail");
        android.webkit.WebView page = (android.webkit.WebView) device.screen().findViewById(R.id.fragment_shop_web);
        // The detail tab loads the goods content page for id 1 into the WebView, checked through
        // the shadow's last loaded URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("api/shop/content?id=1"));
        device.tap("activity_shop_detail_goods").tap("activity_goods_details_collect");
        ImageView mark = (ImageView) device.find("activity_goods_details_collect_iv");
        // Collecting switches the mark to icon_yishoucang, and the goods then appear in the 我的
        // tab's favourites list.
        assertEquals(R.drawable.icon_yishoucang, shadowOf(mark.getDrawable()).getCreatedFromResId());
        mine(device).tap("fragment_mine_collect");
        assertTrue(device.has("三字经注音版"));
    }

    @Test
    public void specSheetAddsToTheCartAndBuysTheChosenCount() {
        Device device = LoginTest.signedIn("13910000004");
        open(device, ShopDetailActivity.class, "id", 2);
        pick(device, "加入购物车", "套装", 2);
        device.tap("加入购物车");
        assertTrue(device.screen() instanceof ShopDetailActivity);
        // Adding two 套装 keeps the goods page open and sets its cart badge to 2.
        assertEquals("2", device.text("activity_goods_details_car_number"));
        pick(device, "立即购买", "单册", 2);
        device.tap("立即购买");
        // Buy now goes to OrderPreviewActivity with the chosen count x2, and because no address
        // exists yet it offers to add one.
        assertTrue(device.screen() instanceof OrderPreviewActivity);
        assertEquals("x2", device.text("activity_car_count"));
        assertTrue(device.has("+ 添加收货地址"));
    }

    @Test
    public void specSheetRefusesAZeroCountWithTheServersMessage() {
        Device device = LoginTest.signedIn("13910000014");
        open(device, ShopDetailActivity.class, "id", 3);
        // From the starting count of 1, one subtract reaches 0 and a second one leaves it at 0, so
        // the count never goes below zero.
        device.tap("加入购物车").tap("activity_standard_subract");
        assertEquals("0", device.text("activity_standard_num"));
        device.tap("activity_standard_subract");
        assertEquals("0", device.text("activity_standard_num"));
        device.tap("加入购物车");
        // Both add and buy pass the 0 count on, and each answers with the same 数量不正确 message while
        // the sheet stays open.
        assertEquals("数量不正确", device.toast());
        device.tap("立即购买");
        assertEquals("数量不正确", device.toast());
        assertTrue(device.screen() instanceof StandardActivity);
        // Closing the sheet through its outer view leaves the cart badge at 0, since nothing was
        // added.
        device.tap("activity_standard_view");
        assertEquals("0", device.text("activity_goods_details_car_number"));
    }

    @Test
    public void cartChangesCountsDeletesAndChecksOut() {
        Device device = LoginTest.signedIn("13910000005");
        open(device, ShopDetailActivity.class, "id", 1);
        pick(device, "加入购物车", "平装", 1);
        device.tap("加入购物车");
        open(device, ShopDetailActivity.class, "id", 3);
        pick(device, "加入购物车", "一年级", 1);
        device.tap("加入购物车").tap("activity_goods_details_car");
        assertTrue(device.screen() instanceof CarActivity);
        // tapIn taps + inside the 三字经注音版 row, raising that row to two. The total of ￥75.10 covers
        // both rows at their counts.
        device.tapIn("三字经注音版", "activity_car_add");
        assertEquals("￥75.10", device.text("fragment_car_money"));
        // In edit mode, ticking a row and tapping 删除 removes it from the cart.
        device.tap("编辑").tapIn("儿童书法练字帖", "item_car_choose").tap("删除");
        assertFalse(device.has("儿童书法练字帖"));
        // With the other goods gone, ticking all and checking out brings only 三字经注音版 x2 to the
        // preview.
        device.tap("完成").tap("fragment_car_check").tap("结算");
        assertTrue(device.screen() instanceof OrderPreviewActivity);
        assertEquals("x2", device.text("activity_car_count"));
        assertEquals("三字经注音版", device.text("item_car_tittle"));
    }

    @Test
    public void cartDeleteLeavesTheRestUntickedAndCheckoutSendsRemarkAndInvoice() {
        Device device = LoginTest.signedIn("13910000015");
        open(device, ShopDetailActivity.class, "id", 3);
        pick(device, "加入购物车", "一年级", 1);
        device.tap("加入购物车");
        open(device, ShopDetailActivity.class, "id", 1);
        pick(device, "加入购物车", "平装", 1);
        device.tap("加入购物车").tap("activity_goods_details_car");
        // the first row goes; a second 删除 with nothing ticked deletes nothing
        device.tap("编辑").tapIn("儿童书法练字帖", "item_car_choose").tap("删除").tap("删除");
        assertTrue(device.has("三字经注音版"));
        // The remaining row has to be ticked by hand, because the delete left it unticked.
        device.tap("完成").tapIn("三字经注音版", "item_car_choose").tap("结算");
        addAddress(device);
        device.tap("activity_shop_detail_bill").tap("开发票").tap("activity_shop_detail_bill_layout").tap("单位");
        device.type("activity_shop_bill_title_et", "育心书院").type("activity_shop_bill_number_et", "91330100MA2").tap("activity_shop_bill_btn");
        device.type("activity_order_confirm_remark", "周末送货").tap("提交订单");
        // The pay screen's orderId is a String, while OrderDetailActivity is opened here with an
        // int extra, so it is parsed first.
        open(device, OrderDetailActivity.class, "orderId", Integer.parseInt(device.screen().getIntent().getStringExtra("orderId")));
        assertEquals("x1", device.text("activity_car_count"));
        assertEquals("育心书院", device.text("activity_order_detail_billTitle"));
        assertEquals("91330100MA2", device.text("activity_order_detail_billNumber"));
        // The typed remark reaches the backend as the des field of the user's first order row.
        assertEquals("周末送货", Device.backend.rows("orders", "13910000015").get(0).get("des"));
    }

    @Test
    public void aFailedRequestTakesItsSpinnerDownAlongTheCheckout() {
        Device device = LoginTest.signedIn("13910000016");
        open(device, ShopDetailActivity.class, "id", 1);
        pick(device, "加入购物车", "平装", 1);
        device.tap("加入购物车");
        pick(device, "立即购买", "平装", 1);
        device.tap("立即购买");
        addAddress(device);
        // The order is built twice, once by buy now and once from the cart, so both confirm
        // screens are on the stack when the backend stops.
        open(device, CarActivity.class).tap("fragment_car_check").tap("结算");
        // The URL is kept so the restarted server can take the stopped one's port.
        String url = Device.backend.url();
        // With the backend stopped, every request fails, and after each step the test checks that
        // the loading dialog is no longer showing.
        Device.backend.stop();
        try {
            device.tap("提交订单");
            assertEquals("网络连接失败", device.toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // back on the buy-now confirmation
            device.back().back().tap("提交订单");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Adding from the spec sheet fails as well without leaving its dialog up.
            device.back().tap("加入购物车").tap("平装").tap("加入购物车");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            open(device, CarActivity.class);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Device.backend is replaced by a new server on the old port, taken from a URL ending
            // in ":<port>/". For example, a URL ending in ":8080/" gives 8080.
            Device.backend = BackendServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
        }
    }

    @Test
    public void confirmingSendsAddressInvoiceRemarkAndTheChosenCount() {
        Device device = LoginTest.signedIn("13910000006");
        open(device, ShopDetailActivity.class, "id", 2);
        pick(device, "立即购买", "套装", 2);
        device.tap("立即购买").tap("提交订单");
        // Submitting without an address is refused with a toast, and the form stays open.
        assertEquals("请填写送货地址", device.toast());
        addAddress(device);
        assertEquals("王小丫", device.text("activity_order_confirm_name"));
        device.tap("activity_shop_detail_bill");
        assertTrue(device.screen() instanceof BillActivity);
        device.tap("开发票").tap("activity_shop_detail_bill_layout").tap("单位");
        device.type("activity_shop_bill_title_et", "育心书院").type("activity_shop_bill_number_et", "91330100MA2").tap("activity_shop_bill_btn");
        // The company invoice shows on the confirm screen as 单位发票.
        assertEquals("单位发票", device.text("activity_shop_detail_bill"));
        device.type("activity_order_confirm_remark", "周末送货").tap("提交订单");
        assertTrue(device.screen() instanceof OrderPayActivity);
        // Two 套装 come to ￥90.00 on the pay screen, and the order detail then shows the unpaid
        // state with the count x2.
        assertEquals("￥90.00", device.text("activity_order_pay_money"));
        open(device, OrderDetailActivity.class, "orderId", Integer.parseInt(device.screen().getIntent().getStringExtra("orderId")));
        assertEquals("待付款", device.text("activity_order_state"));
        assertEquals("x2", device.text("activity_car_count"));
        assertEquals("育心书院", device.text("activity_order_detail_billTitle"));
        assertEquals("91330100MA2", device.text("activity_order_detail_billNumber"));
    }

    @Test
    public void companyInvoiceNeedsTitleAndTaxNumber() {
        Device device = LoginTest.signedIn("13910000007");
        // Opened directly with bill 0, choosing 开发票 shows 个人 first until the layout is tapped to
        // switch to 单位.
        open(device, BillActivity.class, "bill", 0);
        device.tap("开发票");
        assertEquals("个人", device.text("activity_shop_detail_bill"));
        device.tap("activity_shop_detail_bill_layout").tap("单位").tap("activity_shop_bill_btn");
        assertEquals("请填写发票名头", device.toast());
        device.type("activity_shop_bill_title_et", "育心书院").tap("activity_shop_bill_btn");
        // The title is checked before the tax number, and each missing field keeps the invoice
        // screen open with its own toast.
        assertEquals("请填写发票税号", device.toast());
        assertTrue(device.screen() instanceof BillActivity);
    }

    @Test
    public void alipayAnswersUnpaidUntilThePaymentGoesThrough() {
        Device device = LoginTest.signedIn("13910000008");
        String orderId = orderToPay(device);
        device.tap("确认支付");
        // With no method chosen, the pay tap is refused.
        assertEquals("请选择支付方式", device.toast());
        device.tap("微信支付").tap("确认支付");
        // The 微信支付 path leaves the app on the pay screen.
        assertTrue(device.screen() instanceof OrderPayActivity);
        device.tap("支付宝支付").tap("确认支付");
        // While the PayTask flag is unset, the pay answer is unpaid. The app shows 支付失败 and the
        // order stays 待付款.
        device.waitUntil("the pay answer", () -> "支付失败".equals(device.toast()));
        assertTrue(device.screen() instanceof OrderPayActivity);
        open(device, OrderDetailActivity.class, "orderId", Integer.parseInt(orderId));
        assertEquals("待付款", device.text("activity_order_state"));
        device.back();
        // With the flag set, the app reaches the success screen. The order is still marked paid on
        // the backend separately, and the flag is cleared in finally so later tests get the unpaid
        // answer again.
        PayTask.setPaidForTest(true);
        try {
            device.tap("确认支付");
            device.waitUntil("the success screen", () -> device.screen() instanceof OrderSucceedActivity);
            Device.backend.pay(orderId);
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertEquals("支付成功", device.text("activity_order_succeed_tv"));
        open(device, OrderDetailActivity.class, "orderId", Integer.parseInt(orderId));
        // Once the backend has recorded the payment, the order detail shows 待收货.
        assertEquals("待收货", device.text("activity_order_state"));
    }

    @Test
    public void successScreenLeadsToTheOrdersOrHome() {
        Device device = LoginTest.signedIn("13910000009");
        open(device, OrderSucceedActivity.class, "isPay", true, "content", "支付成功");
        // Back does not leave the success screen, so only its two buttons lead on.
        device.back();
        assertTrue(device.screen() instanceof OrderSucceedActivity);
        device.tap("查看订单");
        assertTrue(device.screen() instanceof OrderListActivity);
        assertEquals("全部订单", device.text("tittle"));
        device.back().tap("返回首页");
        assertTrue(device.screen() instanceof HomeActivity);
    }

    @Test
    public void orderListsCancelTheUnpaidAndReceiveThePaid() {
        Device device = LoginTest.signedIn("13910000010");
        // Two orders are placed: the first stays unpaid and the second is paid through the
        // backend.
        orderToPay(device);
        Device.backend.pay(orderToPay(device));
        mine(device).tap("fragment_mine_fukuan");
        assertEquals("待付款", device.text("tittle"));
        // Cancelling removes the cancel button from the unpaid list once the order is cancelled.
        device.tap("取消订单").tap("确定");
        assertEquals("取消成功", device.toast());
        assertFalse(device.has("取消订单"));
        device.back().tap("fragment_mine_input");
        assertEquals("待收货", device.text("item_order_state"));
        device.tap("确认收货").tap("确定");
        assertEquals("收货成功", device.toast());
        assertFalse(device.has("确认收货"));
        device.back().tap("fragment_mine_evaluate");
        // After receipt, the order moves to the 待评价 list, which offers 评价.
        assertTrue(device.has("评价"));
    }

    @Test
    public void orderDetailPaysAndCancels() {
        Device device = LoginTest.signedIn("13910000011");
        orderToPay(device);
        mine(device).tap("fragment_mine_allOrder").tap("三字经注音版");
        assertTrue(device.screen() instanceof OrderDetailActivity);
        assertEquals("待付款", device.text("activity_order_state"));
        assertEquals("收货人：王小丫", device.text("activity_order_confirm_name"));
        device.tap("付款");
        // 付款 on the detail opens the pay screen with this order's ￥29.80.
        assertEquals("￥29.80", device.text("activity_order_pay_money"));
        device.tap("支付宝支付").tap("确认支付");
        device.waitUntil("the pay answer", () -> "支付失败".equals(device.toast()));
        device.back().tap("取消订单").tap("确定");
        // Cancelling from the detail updates its shown state to 已取消.
        assertEquals("已取消", device.text("activity_order_state"));
    }

    @Test
    public void reviewNeedsTextThenShowsOnTheGoodsPage() {
        Device device = LoginTest.signedIn("13910000012");
        receivedOrder(device);
        device.back().tap("fragment_mine_evaluate").tap("评价");
        assertTrue(device.screen() instanceof EvaluateActivity);
        device.tap("activity_evaluate_star4").tap("发布");
        // A star rating alone is refused, because review text is required.
        assertEquals("请输入评价内容", device.toast());
        device.type("activity_evaluate_et", "孩子天天读").tap("发布");
        assertEquals("评价成功", device.toast());
        // A posted review returns to the order list, and the review then shows on goods 1's page.
        assertTrue(device.screen() instanceof OrderListActivity);
        open(device, ShopDetailActivity.class, "id", 1);
        assertTrue(device.has("孩子天天读"));
    }

    @Test
    public void returnNeedsADescriptionThenTheOrderIsInService() {
        Device device = LoginTest.signedIn("13910000013");
        receivedOrder(device);
        device.back().tap("fragment_mine_evaluate").tap("退/换货");
        assertTrue(device.screen() instanceof ReturnActivity);
        device.tap("换货").tap("商品与描述不符");
        // Choosing 换货 changes the reason label to 换货原因 before the reason is picked.
        assertEquals("换货原因", device.text("activity_return_reason"));
        device.tap("提交");
        // An empty description is refused with a toast.
        assertEquals("请描述问题", device.toast());
        device.type("activity_return_et", "封面破损").tap("提交");
        assertEquals("提交成功", device.toast());
        device.back().tap("fragment_mine_return");
        // After a successful request, the order shows 售后中 in the after-sale list.
        assertEquals("售后中", device.text("item_order_state"));
    }

    @Test
    public void aRequestLeftOnItsFirstChoiceIsAReturn() {
        Device device = LoginTest.signedIn("13910000018");
        receivedOrder(device);
        device.back().tap("fragment_mine_evaluate").tap("退/换货");
        // With no choice made, the reason label already reads 退货原因.
        assertEquals("退货原因", device.text("activity_return_reason"));
        device.type("activity_return_et", "封面破损").tap("提交");
        assertEquals("提交成功", device.toast());
        Object service = Device.backend.rows("orders", "13910000018").get(0).get("service");
        // The service entry is a map inside the order row, and its type is stored as "10" for a
        // request left on the first choice.
        assertEquals("10", ((Map<?, ?>) service).get("type"));
    }
}
