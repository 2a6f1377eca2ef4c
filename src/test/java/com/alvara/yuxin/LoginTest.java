package com.alvara.yuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvara.yuxin.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void newUserSignsInWithTheSentCodeAndReachesHome() {
        Device device = new Device().launch().idle();
        assertTrue(device.screen() instanceof LoginActivity);
        device.type("et_phone", "13900000001").tap("btn_code");
        device.type("et_code", Device.backend.lastCode("13900000001")).tap("btn_login");
        device.waitUntil("home", () -> device.screen() instanceof HomeActivity);
        System.out.println(device.idle().dump());
    }
}
