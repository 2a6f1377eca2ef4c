package com.alvara.yuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvara.yuxin.home.HomeActivity;
import com.alvara.yuxin.util.SaveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Signs a user in from the launcher with the code the SMS stand-in sent; home shows its page and the profile is in. */
    static Device signedIn(String phone) {
        Device device = new Device().launch().idle();
        device.type("et_phone", phone).tap("btn_code");
        device.type("et_code", Device.backend.lastCode(phone)).tap("btn_login");
        // Callers read SaveInfo right after this returns, so the wait covers the loaded profile
        // and not just the home screen.
        return device.waitUntil("home with the profile", () -> device.screen() instanceof HomeActivity && device.has("国学文化套系")
                && SaveInfo.userBean != null && phone.equals(SaveInfo.userBean.getMobile())).idle();
    }

    @Test
    public void newUserSignsInReachesHomeAndStaysSignedIn() {
        Device device = signedIn("13900000001");
        assertTrue(SaveInfo.uid > 0);
        assertTrue(device.has("三字经启蒙"));
        // The app starts again with a fresh process: the saved session opens home without a code.
        int uid = SaveInfo.uid;
        // Clearing uid and sign leaves only the saved session, which the relaunch has to restore.
        SaveInfo.uid = 0;
        SaveInfo.sign = "";
        device.launch().waitUntil("home again", () -> device.screen() instanceof HomeActivity);
        assertEquals(uid, SaveInfo.uid);
    }

    @Test
    public void wrongCodeIsRefused() {
        Device device = new Device().launch().idle();
        device.type("et_phone", "13900000002").tap("btn_code");
        // Appending a digit makes the code differ from the one sent, whatever that was.
        device.type("et_code", Device.backend.lastCode("13900000002") + "1").tap("btn_login");
        assertEquals("验证码错误", device.toast());
        assertTrue(device.screen() instanceof LoginActivity);
        assertEquals(0, SaveInfo.uid);
    }
}
