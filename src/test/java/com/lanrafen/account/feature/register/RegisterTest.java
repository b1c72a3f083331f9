/*
 * Covers sign-up from the login page: by phone and email code, by login name with the agreement
 * and an invite code, and the code login reached from the register page. Each test opens
 * LoginActivity with open() and drives it with Driver scripts. In those scripts, "server captcha
 * N" and "server code N" set the captcha answer and the code that the server then accepts, as the
 * typed values show. Before each test the cached Retrofit client is dropped, and after each test
 * the server is stopped.
 */
package com.lanrafen.account.feature.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalnetra.michat.feature.main.MainActivity;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.androidutils.feature.TioBrowserActivity;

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

/** Registering from the login screen, and the agreement it points to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class RegisterTest {
    /**
     * One Driver per test instance, on the target/screens/test directory.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    /** The captcha service's client keeps the address of an earlier test's server. */
    @Before
    public void forgetCaptchaClient() throws Exception {
        // The field is private, so it is made accessible before being set.
        Field instance = RetrofitFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Because the field is static, the target object is null; it is cleared before any page
        // builds a client from it.
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        // Runs after each test even on failure; it only stops the server.
        StandInServer.stop();
    }

    /** Opens a page of the app (the tests start at the login page, after the splash). */
    private void open(Class<? extends Activity> page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(new Intent(app, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.run("wait 500");
    }

    @Test
    public void registersWithPhoneAndEmailCodeThenLogsInAsTheNewAccount() throws Exception {
        open(LoginActivity.class);
        // The captcha answer is set before the code is requested, and the code 135790 after it.
        // The wrong code 000000 is typed first, and check_view ticks the agreement.
        driver.run("click tv_register\nclick tv_register_email\n"
                + "type et_phone 13900000009\ntype et_email dan@example.org\n"
                + "server captcha 7\nclick tv_get_code\nwait 300\nserver code 135790\n"
                + "type et_captcha_answer 7\nclick btn_captcha_ok\nwait 500\n"
                + "type et_code 000000\ntype et_pwd dan12345\nclick check_view\nclick btn_register\nwait 500");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Retyping only the code is enough: the other fields still hold their values.
        driver.run("type et_code 135790\nclick btn_register\nwait 800");
        assertTrue(driver.front() instanceof RegisterSuccessActivity);
        // The success page shows the new account's id, 10004.
        assertTrue(driver.shows("10004"));

        driver.run("click btn_login\nwait 1500");
        assertTrue(driver.front() instanceof MainActivity);
    }

    @Test
    public void registerPageLeadsToLoginWithACode() throws Exception {
        open(LoginActivity.class);
        // Switches the register page to code login for the existing account bob; the code 777777
        // replaces a password.
        driver.run("click tv_register\nclick tv_register_email\nclick tv_sms_login\ntype et_account bob\n"
                + "server captcha 3\nclick tv_get_code\nwait 300\nserver code 777777\n"
                + "type et_captcha_answer 3\nclick btn_captcha_ok\nwait 500\n"
                + "type et_code 777777\nclick btn_login\nwait 1500");
        assertTrue(driver.front() instanceof MainActivity);
    }

    @Test
    public void olderPageRegistersALoginNameAfterTheAgreementIsRead() throws Exception {
        open(LoginActivity.class);
        driver.run("click tv_register\nclick tv_register_name\n"
                + "type et_account 13900000010\ntype et_login_name dave1\ntype et_nick Dave\ntype et_pwd dave123\n"
                + "click tv_user_agreement");
        assertTrue(driver.front() instanceof TioBrowserActivity);
        // The agreement page gets its address as the "url" extra, ending in the agreement path
        // with Android, language and version parameters.
        assertTrue(driver.front().getIntent().getStringExtra("url")
                .endsWith("/mytio/app/agreement.tio_x?p_is_android=1&_lau=cn&version=1.0.0"));

        driver.run("back\nclick btn_register\nwait 500");
        // Without ll_agreement ticked, register is refused with a toast.
        assertEquals("请同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast());

        // tv_result_btn on the result screen leads back to LoginActivity, where the new login name
        // dave1 is used.
        driver.run("click ll_agreement\nwait 500\nclick btn_register\nwait 800\nclick tv_result_btn");
        assertTrue(driver.front() instanceof LoginActivity);
        driver.run("type et_account dave1\ntype et_pwd dave123\nclick btn_login\nwait 1500");
        assertTrue(driver.front() instanceof MainActivity);
    }

    @Test
    public void olderPageTakesOnlyAnInviteCodeTheServerGave() throws Exception {
        open(LoginActivity.class);
        driver.run("click tv_register\nclick tv_register_name\ntype et_account 13900000011\ntype et_login_name erin1\n"
                + "type et_nick Erin\ntype et_pwd erin123\ntype et_invite_code NOPE\nclick ll_agreement\nclick btn_register\nwait 800");
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        // TEA2024 is a code the server accepts, and the result text names the login name as the
        // account.
        driver.run("type et_invite_code TEA2024\nclick btn_register\nwait 800");
        assertTrue(driver.shows("注册成功，您的账号是erin1，请登录"));
    }
}
