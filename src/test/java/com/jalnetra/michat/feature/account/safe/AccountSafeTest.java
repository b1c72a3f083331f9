/*
 * Drives the account security page against StandInServer. Each test signs in a seeded user from
 * the login page, opens AccountSafeActivity directly and scripts the page with Driver. Captcha
 * answers and sent codes are set with server commands before the matching input is typed, and
 * results are checked both on screen and in the server's user table. Before each test the captcha
 * client singleton is reset, and after each the server is stopped.
 */
package com.jalnetra.michat.feature.account.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lanrafen.account.feature.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.net.RetrofitFactory;
import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** The account page: binding and changing the e-mail, the password, deleting the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class AccountSafeTest {
    private final Driver driver = new Driver(new File("target/screens/test"));

    /** The captcha service's client keeps the address of an earlier test's server. */
    @Before
    public void forgetCaptchaClient() throws Exception {
        // The static field is cleared through reflection; if RetrofitFactory renames it,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field instance = RetrofitFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Opens a page of the app (the tests start at the login page, after the splash). */
    private void open(Class<? extends Activity> page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK; the half-second wait lets the page come to the front.
        app.startActivity(new Intent(app, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.run("wait 500");
    }

    private void openAs(String account, String pwd) throws Exception {
        // Login is opened directly instead of launched, so no consent dialog comes first; the
        // account page opens only after the 1.5-second wait for the sign-in.
        open(LoginActivity.class);
        driver.run("type et_account " + account + "\ntype et_pwd " + pwd
                + "\nclick btn_login\nwait 1500");
        open(AccountSafeActivity.class);
    }

    @Test
    public void bindsThenChangesTheEmailWithCodesTheResendButtonWaitsAMinute() throws Exception {
        openAs("cat", "cat123");
        assertTrue(driver.shows("未绑定"));
        // Each server captcha value is the answer typed into et_captcha_answer right after it, and
        // each server code is the one typed later into et_code, so each pair must be kept in step
        // when the script is edited.
        driver.run("click rl_mail\ntype et_tel cat@example.org\nserver captcha 3\nclick tv_checkcode\nwait 300\n"
                + "server code 424242\ntype et_captcha_answer 3\nclick btn_captcha_ok\nwait 500");
        TextView resend = (TextView) driver.find("tv_checkcode");
        // Right after a send, the button shows a countdown and does not take taps.
        assertTrue(resend.getText().toString().startsWith("已发送("));
        assertFalse(resend.isClickable());
        // Moving the looper on 61 seconds, one past the minute, must end the countdown and make
        // the button tappable again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("重新获取验证码", resend.getText().toString());
        assertTrue(resend.isClickable());

        driver.run("type et_code 424242\nclick bt_confirm\nwait 800");
        assertTrue(driver.front() instanceof BindActivity);
        // The bind page shows the bound address, and back on the account page the row shows it
        // too.
        assertTrue(driver.shows("您绑定的邮箱：cat@example.org"));
        driver.run("click bt_confirm");
        assertTrue(driver.shows("cat@example.org"));

        // Changing a bound address takes two codes: one for the current address through
        // tv_checkcode and one for the new address through tv_checkcode_new, each behind its own
        // captcha.
        driver.run("click rl_mail\nserver captcha 2\nclick tv_checkcode\nwait 300\nserver code 111111\n"
                + "type et_captcha_answer 2\nclick btn_captcha_ok\nwait 500\n"
                + "type et_tel cat2@example.org\nserver captcha 5\nclick tv_checkcode_new\nwait 300\nserver code 222222\n"
                + "type et_captcha_answer 5\nclick btn_captcha_ok\nwait 500\n"
                + "type et_code 111111\ntype et_code_new 222222\nclick bt_confirm\nwait 800");
        assertTrue(driver.front() instanceof BindActivity);
        // User 10003 is the account signed in above, and its stored email must now be the new one.
        assertEquals("cat2@example.org", StandInServer.state().users.get(10003).email);
    }

    @Test
    public void aWrongNewCodeLeavesThePhoneAndTheOldCodeUsable() throws Exception {
        openAs("bob", "bob123");
        driver.run("click rl_tel\nserver captcha 2\nclick tv_checkcode\nwait 300\nserver code 111111\n"
                + "type et_captcha_answer 2\nclick btn_captcha_ok\nwait 500\n"
                + "type et_tel 13900000002\nserver captcha 5\nclick tv_checkcode_new\nwait 300\nserver code 222222\n"
                + "type et_captcha_answer 5\nclick btn_captcha_ok\nwait 500\n"
                + "type et_code 111111\ntype et_code_new 999999\nclick bt_confirm\nwait 800");
        // The wrong new code is refused with the server's message, and the phone in the server's
        // table is unchanged.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000002", StandInServer.state().users.get(10002).phone);
        // Only the new code is typed again, so the old code entered earlier must still be
        // accepted.
        driver.run("type et_code_new 222222\nclick bt_confirm\nwait 800");
        assertEquals("13900000002", StandInServer.state().users.get(10002).phone);
    }

    @Test
    public void changesThePasswordOnlyWithTheCurrentOne() throws Exception {
        openAs("ann", "ann123");
        driver.run("click rl_modify_pwd\ntype et_old_pwd nope\ntype et_new_pwd ann456\ntype et_confirm_pwd ann456\n"
                + "click bt_confirm\nwait 800");
        // A wrong current password is refused, and the stored password changes only after the
        // retry with the right one.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        driver.run("type et_old_pwd ann123\nclick bt_confirm\nwait 800");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("ann456", StandInServer.state().users.get(10001).pwd);
    }

    @Test
    public void deletesTheAccountAndSignsOut() throws Exception {
        openAs("bob", "bob123");
        driver.run("click rl_modify_del\nclick tv_positiveBtn\nwait 800");
        assertTrue(driver.front() instanceof LoginActivity);
        // The user row is gone from the server, and signing in again is refused with the server's
        // message.
        assertNull(StandInServer.state().users.get(10002));
        driver.run("type et_account bob\ntype et_pwd bob123\nclick btn_login\nwait 800");
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }
}
