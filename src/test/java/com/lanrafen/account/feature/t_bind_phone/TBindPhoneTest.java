/*
 * Logs in as cat and binds a new phone on TBindPhoneActivity. Requesting the code first needs a
 * captcha; a wrong answer is refused and a new question is asked. After the right answer the code
 * is sent and the send button is disabled during the countdown. The code then binds the phone,
 * which is checked in StandInServer's user record; the cached Retrofit client is dropped before
 * the test and the server is stopped after it.
 */
package com.lanrafen.account.feature.t_bind_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanrafen.account.feature.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import app.net.RetrofitFactory;
import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** Binding a phone with a code, sent after the captcha is solved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class TBindPhoneTest {
    /**
     * One Driver per test instance, on the target/screens/test directory.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    /** The captcha service's client keeps the address of an earlier test's server. */
    @Before
    public void forgetCaptchaClient() throws Exception {
        // The private static field is cleared by reflection, with null as the target because it is
        // static.
        Field instance = RetrofitFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        // Runs after the test even on failure.
        StandInServer.stop();
    }

    /** Opens a page of the app (the tests start at the login page, after the splash). */
    private void open(Class<? extends Activity> page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is required when the application context starts an activity.
        app.startActivity(new Intent(app, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.run("wait 500");
    }

    @Test
    public void bindsThePhoneAfterTheCaptchaAWrongAnswerGetsANewQuestion() throws Exception {
        open(LoginActivity.class);
        // Logging in first makes the binding apply to cat's account.
        driver.run("type et_account cat\ntype et_pwd cat123\nclick btn_login\nwait 1500");
        open(TBindPhoneActivity.class);
        // The first question's answer is 9. The answer is changed to 6 before the wrong answer 8
        // is sent, so the new question after the failure expects 6.
        driver.run("type et_phone 13900000003\nserver captcha 9\nclick get_code_text\nwait 300\n"
                + "server captcha 6\ntype et_captcha_answer 8\nclick btn_captcha_ok\nwait 500");
        assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast());

        driver.run("server code 112233\ntype et_captcha_answer 6\nclick btn_captcha_ok\nwait 500");
        assertTrue(driver.shows("已发送("));
        // The send control stays disabled while the countdown runs.
        assertFalse(driver.find("get_code_text").isEnabled());

        driver.run("type et_code 112233\nclick btn_submit\nwait 800");
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // Users are keyed by uid, and 10003 is cat.
        assertEquals("13900000003", StandInServer.state().users.get(10003).phone);
    }
}
