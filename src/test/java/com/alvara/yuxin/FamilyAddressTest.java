/*
 * These Robolectric tests drive the family study room (members, reading stats, book and day
 * clock-ins) and the delivery address screens (list, default, delete, add, edit, region picker)
 * through a Device wrapper and the shared Device.backend. The helpers seed members and addresses
 * over the backend's API before a screen opens, and intent lets a test start a screen directly
 * with its extras. Each test signs in with its own phone number, and backend rows are read back
 * per phone, so one test's members and addresses never show up in another's. Each test checks both
 * what the screen shows and what the backend stored.
 */
package com.alvara.yuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvara.yuxin.address.AddAddressActivity;
import com.alvara.yuxin.address.AddressListActivity;
import com.alvara.yuxin.address.AreaSelectActivity;
import com.alvara.yuxin.schoolroom.SchoolroomAddActivity;
import com.alvara.yuxin.schoolroom.SchoolroomBooksActivity;
import com.alvara.yuxin.schoolroom.SchoolroomClockInActivity;
import com.alvara.yuxin.schoolroom.SchoolroomDayClockInActivity;
import com.alvara.yuxin.schoolroom.SchoolroomManagerActivity;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** The family study room (书房 tab) with its members and clock-ins, and the delivery addresses with the region picker. */
@RunWith(RobolectricTestRunner.class)
public class FamilyAddressTest {


    /** A family member the user added, as the stand-in holds it: its id. */
    private static String member(String phone, String nick, String named) {
        // Adds the member as a non-owner ("owner" "0"), then re-reads the phone's family rows and
        // takes the last row as the new one; if nothing was stored, get(-1) throws
        // IndexOutOfBoundsException.
        Device.backend.call(phone, "api/family/add", "nick", nick, "named", named, "owner", "0");
        List<Map<String, Object>> family = Device.backend.rows("family", phone);
        return String.valueOf(family.get(family.size() - 1).get("id"));
    }

    /**
     * Every seeded address gets the same street, the phone as its contact number and isdefault
     * "0", so a test decides the default itself; the parameters run area, city, province but are
     * sent province first.
     */
    private static void address(String phone, String takeuser, String areaId, String cityId, String provinceId) {
        Device.backend.call(phone, "api/address/add", "province_id", provinceId, "city_id", cityId, "area_id", areaId,
                "address", "文一路1号", "takeuser", takeuser, "mobile", phone, "isdefault", "0");
    }

    /**
     * An explicit intent against the Robolectric application, for tests that open a screen with
     * hand-set extras instead of navigating to it.
     */
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void studyRoomShowsEachMembersReadingAndOpensTheirBooks() {
        String phone = "13710000001";
        Device device = LoginTest.signedIn(phone);
        String id = member(phone, "小明", "爸爸");
        // One reading of book 1 is recorded before the tab opens, so the row should show one
        // reading and zero days.
        Device.backend.call(phone, "api/family/read", "family_id", id, "bookid", "1");

        // The wait is on "1次", the member's reading count, because the study room fills its list
        // only after the backend answers.
        device.tap("home_footer_shufang").waitUntil("the member", () -> device.has("1次"));
        assertEquals("爸爸", device.text("item_schoolroom_name"));
        assertEquals("0天", device.text("item_schoolroom_days"));
        // With one reading the progress bar is expected to have a max of 2 and the indicator "1
        // 书次".
        IndicatorSeekBar bar = (IndicatorSeekBar) device.find("item_schoolroom_progress");
        assertEquals(2, bar.getMax());
        assertEquals("1 书次", bar.getIndicatorText());

        // The books screen title joins the relation and the nick ("爸爸" + "小明") and appends "打卡记录".
        device.tap("item_schoolroom_name");
        assertTrue(device.screen() instanceof SchoolroomBooksActivity);
        assertEquals("爸爸小明打卡记录", device.text("tittle"));
    }

    @Test
    public void aMemberIsDeleted() {
        String phone = "13710000002";
        Device device = LoginTest.signedIn(phone);
        member(phone, "小明", "爸爸");
        device.tap("home_footer_shufang").tap("家庭成员");
        assertTrue(device.screen() instanceof SchoolroomManagerActivity);
        // The manager list shows each member as nick, four spaces, then the relation in
        // parentheses.
        device.waitUntil("the member", () -> device.has("小明    (爸爸)"));

        // After the delete the list falls back to its "暂无数据" placeholder, and the backend must
        // hold no family rows for this phone.
        device.tap("item_schoolroom_manager_delete").waitUntil("no member", () -> device.has("暂无数据"));
        assertTrue(Device.backend.rows("family", phone).isEmpty());
    }

    @Test
    public void aMemberIsAddedOnceNickAndRelationAreFilled() {
        String phone = "13710000003";
        Device device = LoginTest.signedIn(phone);
        device.tap("home_footer_shufang").tap("家庭成员").tap("添加成员");
        assertTrue(device.screen() instanceof SchoolroomAddActivity);
        // With only the relation filled, saving is refused with a toast and nothing reaches the
        // backend.
        device.type("activity_schoolroom_add_named", "妈妈").tap("保存");
        assertEquals("请填写昵称", device.toast());
        assertTrue(Device.backend.rows("family", phone).isEmpty());

        // Once the nick is filled, saving returns to the manager list with the new member; the
        // stored row keeps the relation under "named".
        device.type("activity_schoolroom_add_nick", "小红").tap("保存");
        device.waitUntil("the new member in the list", () -> device.screen() instanceof SchoolroomManagerActivity && device.has("小红    (妈妈)"));
        assertEquals("妈妈", Device.backend.rows("family", phone).get(0).get("named"));
        device.back().waitUntil("the member in the study room", () -> device.has("item_schoolroom_name"));
    }

    @Test
    public void membersBooksShowTheSeriesAndOpenABooksClockIn() {
        String phone = "13710000004";
        Device device = LoginTest.signedIn(phone);
        String id = member(phone, "小明", "爸爸");
        // The extras mirror what the study room passes: member id, the title text and the day
        // count as a string.
        device.start(intent(SchoolroomBooksActivity.class).putExtra("id", id).putExtra("tittle", "爸爸小明").putExtra("days", "0"));
        device.waitUntil("the books", () -> device.has("三字经（下）"));
        assertEquals("三字经启蒙", device.text("activity_system_tittle"));
        // A member with no readings shows "暂无" for the last reading time and 0 books read.
        assertEquals("上次阅读时间：暂无", device.text("activity_system_what"));
        assertEquals("阅读书籍：0本", device.text("activity_system_toList"));

        // The second book of the series is opened, so its clock-in screen must carry book_id "2".
        device.tap("三字经（下）");
        assertTrue(device.screen() instanceof SchoolroomClockInActivity);
        assertEquals("2", device.screen().getIntent().getStringExtra("book_id"));
        device.back().tap("按天打卡");
        assertTrue(device.screen() instanceof SchoolroomDayClockInActivity);
        // The day clock-in for the series is expected to carry series id "1" as sid.
        assertEquals("1", device.screen().getIntent().getStringExtra("sid"));
    }

    @Test
    public void aBookClockInIsRecorded() {
        String phone = "13710000005";
        Device device = LoginTest.signedIn(phone);
        String id = member(phone, "小明", "爸爸");
        // Opens the book clock-in directly for book 1; a new member starts at zero readings.
        device.start(intent(SchoolroomClockInActivity.class).putExtra("family_id", id).putExtra("book_id", "1"));
        device.waitUntil("the record", () -> device.has("阅读次数：0次"));

        device.tap("activity_schoolroom_clockin_btn").waitUntil("one reading", () -> device.has("阅读次数：1次"));
        assertEquals("打卡成功", device.toast());
        // LocalDate.toString gives the ISO date (yyyy-MM-dd), which the new record row must show
        // as today.
        assertEquals(LocalDate.now().toString(), device.text("item_schoolroom_clockin_record_date"));
        assertEquals("+1次", device.text("item_schoolroom_clockin_record_times"));
        // The backend's record endpoint is asked directly; its times comes back as an Integer,
        // hence comparing with int 1.
        Map<?, ?> record = (Map<?, ?>) Device.backend.call(phone, "api/family/read/record", "family_id", id, "bookid", "1").get("data");
        assertEquals(1, record.get("times"));
    }

    @Test
    public void aDayClockInIsRecorded() {
        String phone = "13710000006";
        Device device = LoginTest.signedIn(phone);
        String id = member(phone, "小明", "爸爸");
        // days "0" is passed as a string and shows as "已学习0天" before any tap.
        device.start(intent(SchoolroomDayClockInActivity.class).putExtra("id", id).putExtra("name", "三字经启蒙").putExtra("days", "0").putExtra("sid", "1"));
        assertEquals("已学习0天", device.text("activity_schoolroom_clockin_days"));

        device.tap("今日打卡").waitUntil("one day", () -> device.has("已学习1天"));
        // The pk ranking lists family members; with one member, row 0 is this member, whose
        // times_day must be 1 after one day clock-in.
        List<?> members = (List<?>) Device.backend.call(phone, "api/family/pk").get("data");
        assertEquals(1, ((Map<?, ?>) members.get(0)).get("times_day"));
    }

    @Test
    public void addressesSetTheDefaultAndDeleteTheMarked() {
        String phone = "13710000007";
        Device device = LoginTest.signedIn(phone);
        address(phone, "张三", "330106", "330100", "330000");
        // The second address is inserted later, so it is row 1 of the phone's addresses and the
        // first one is row 0.
        address(phone, "李四", "440106", "440100", "440000");
        device.start(intent(AddressListActivity.class)).waitUntil("the addresses", () -> device.has("李四"));

        // Tapping an address row makes it the default on the backend; the test polls until row 1
        // reads "1" and then checks row 0 is still "0".
        device.tap("李四").waitUntil("李四 the default", () -> "1".equals(Device.backend.rows("addresses", phone).get(1).get("isdefault")));
        assertEquals("0", Device.backend.rows("addresses", phone).get(0).get("isdefault"));

        // "删除" switches the list into select mode, and the title bar's right text turns into "完成".
        device.tap("删除");
        assertEquals("完成", device.text("right_tv"));
        // In select mode the bottom add button sends the delete for the checked rows; the list is
        // done when the row is gone and the button reads "删除" again.
        device.tapIn("张三", "item_address_check").tap("activity_manage_address_add").waitUntil("张三 deleted", () -> !device.has("张三") && device.has("删除"));
        assertEquals(1, Device.backend.rows("addresses", phone).size());

        // a delete with nothing marked sends nothing
        String toast = device.toast();
        device.tap("删除").tap("activity_manage_address_add");
        assertEquals(toast, device.toast());
        assertEquals(1, Device.backend.rows("addresses", phone).size());
    }

    @Test
    public void anAddressIsAddedWithItsRegionAndEdited() {
        String phone = "13710000008";
        Device device = LoginTest.signedIn(phone);
        // With no saved addresses the list screen goes straight on to the add form.
        device.start(intent(AddressListActivity.class)).waitUntil("the new address form", () -> device.screen() instanceof AddAddressActivity);
        device.type("activity_add_address_name", "张三").type("activity_add_address_phone", phone).type("activity_add_address_detail", "文一路1号");
        // Name, phone and street are filled but no region, so the submit is refused and the form
        // stays open.
        device.tap("activity_add_address_submit");
        assertEquals("请选择所在地区", device.toast());
        assertTrue(device.screen() instanceof AddAddressActivity);

        // The picker goes province, city, district, and the form label joins the three names with
        // no separator.
        device.tap("activity_add_address_location").tap("浙江省").tap("杭州市").tap("西湖区");
        assertEquals("浙江省杭州市西湖区", device.text("activity_add_address_location_tv"));
        device.tap("activity_add_address_submit").waitUntil("the list with it", () -> device.has("收货地址：浙江省杭州市西湖区文一路1号"));
        assertTrue(device.screen() instanceof AddressListActivity);

        // The edit form is prefilled, including the region label, from the listed address.
        device.tap("item_address_edit");
        assertEquals("修改收货地址", device.text("tittle"));
        assertEquals("浙江省杭州市西湖区", device.text("activity_add_address_location_tv"));
        device.type("activity_add_address_detail", "文二路2号").tap("activity_add_address_submit");
        device.waitUntil("the edited address", () -> device.has("收货地址：浙江省杭州市西湖区文二路2号"));
        Map<String, Object> stored = Device.backend.rows("addresses", phone).get(0);
        assertEquals("文二路2号", stored.get("address"));
        // The stored area_id is the district's code as an Integer, unchanged by the edit.
        assertEquals(330106, stored.get("area_id"));
    }

    @Test
    public void regionPickerGoesBackUpALevelAndLoginStillFollowsIt() {
        String phone = "13710000009";
        Device device = LoginTest.signedIn(phone);
        device.start(intent(AddAddressActivity.class)).tap("activity_add_address_location");
        assertTrue(device.screen() instanceof AreaSelectActivity);
        // Two taps go down to the districts of the chosen city.
        device.tap("广东省").tap("深圳市");
        assertTrue(device.has("南山区"));
        // Each tap on "left" goes up one level: districts to the province's cities, then cities to
        // the province list.
        device.tap("left");
        assertTrue(device.has("广州市"));
        device.tap("left");
        assertTrue(device.has("北京市"));
        // Picking a full path again closes the picker and fills the form's region label.
        device.tap("浙江省").tap("宁波市").tap("海曙区");
        assertEquals("浙江省宁波市海曙区", device.text("activity_add_address_location_tv"));

        // the session ends on the server: saving the form opens login
        Device.backend.user(phone).put("sign", "revoked");
        device.type("activity_add_address_name", "张三").type("activity_add_address_phone", phone).type("activity_add_address_detail", "中山路1号");
        // With the sign revoked on the backend, the save request is refused and the app opens the
        // login screen.
        device.tap("activity_add_address_submit").waitUntil("login", () -> device.screen() instanceof LoginActivity);
    }
}
