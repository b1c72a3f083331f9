/*
 * Tests two password-reset routes reached from the login page. In the phone route, a captcha
 * guards sending the code, a wrong code is refused, and afterwards the old password fails while
 * the new one logs in. In the older route, the server's "code" becomes the mailed password. Before
 * each test the cached Retrofit client is dropped, and after each test the server is stopped.
 */
package com.lanrafen.account.feature.retrieve_pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalnetra.michat.feature.main.MainActivity;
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

/** A forgotten password: reset with a code (and the older page's mailed password). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class RetrievePwdTest {
    /**
     * One Driver per test instance, on the target/screens/test directory.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    /** The captcha service's client keeps the address of an earlier test's server. */
    @Before
    public void forgetCaptchaClient() throws Exception {
        // Clears the private static field by reflection before any page builds a client from it.
        Field instance = RetrofitFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        // Runs after each test even on failure.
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
    public void resetsThePasswordWithTheCodeSentToTheAccount() throws Exception {
        open(LoginActivity.class);
        // The captcha answer 4 is set before the send tap and the code 246810 after it; solving
        // the captcha is what sends the code.
        driver.run("click tv_forget_pwd\nclick rl_phone\ntype account_input ann\n"
                + "server captcha 4\nclick send_code_view\nwait 300\nserver code 246810\n"
                + "type et_captcha_answer 4\nclick btn_captcha_ok\nwait 500");
        // Only the start of the countdown text is matched, since the seconds shown change.
        assertTrue(driver.shows("已发送("));

        driver.run("type code_input 111111\ntype new_pwd_input newpass1\ntype confirm_pwd_input newpass1\n"
                + "click btn_submit\nwait 500");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        driver.run("type code_input 246810\nclick btn_submit\nwait 800");
        assertTrue(driver.front() instanceof LoginActivity);
        // The old password ann123 is now refused, which shows the reset took effect on the server.
        driver.run("type et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        driver.run("type et_pwd newpass1\nclick btn_login\nwait 1500");
        assertTrue(driver.front() instanceof MainActivity);
    }

    @Test
    public void olderPageMailsANewPassword() throws Exception {
        open(LoginActivity.class);
        // The older page is opened on top of the login page, so its result button returns there.
        open(com.jalnetra.michat.feature.account.pwd.RetrievePwdActivity.class);
        // The value set with "server code" becomes the new password.
        driver.run("server code 55667788\ntype et_account ann\nclick btn_submit\nwait 800");
        // The result names the account's mail address.
        assertTrue(driver.shows("新密码已发送至ann@example.org"));

        driver.run("click tv_result_btn\ntype et_account ann\ntype et_pwd 55667788\nclick btn_login\nwait 1500");
        assertTrue(driver.front() instanceof MainActivity);
    }
}
