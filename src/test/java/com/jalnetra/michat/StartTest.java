/*
 * Runs the app start end to end under Robolectric through Driver scripts: launch, the consent
 * dialog, login against StandInServer and the main screen. The tests cover declining the terms, a
 * stored sign-in skipping login, the server ending a sign-in in two ways, a wrong password and an
 * empty field. StandInServer is stopped after each test.
 */
package com.jalnetra.michat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnetra.michat.feature.main.MainActivity;
import com.lanrafen.account.feature.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** The app's start: consent, login, main screen, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Each path past the consent dialog starts with this: a one-second wait for the dialog, then a
     * tap on its positive button.
     */
    private static final String AGREE = "wait 1000\nclick tv_positiveBtn\n";
    private final Driver driver = new Driver(new File("target/screens/test"));

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Counts login calls in the server's request log; tests compare counts taken before and after
     * a step, not an absolute number.
     */
    private long loginRequests() {
        return StandInServer.log().stream().filter(line -> line.contains("/mytio/login.tio_x")).count();
    }

    @Test
    public void launchWithoutStoredUserEndsOnLogin() throws Exception {
        driver.launch();
        driver.run(AGREE);
        assertTrue(driver.front() instanceof LoginActivity);
    }

    @Test
    public void decliningTheTermsCloses() throws Exception {
        driver.launch();
        driver.run("wait 1000\nclick tv_negativeBtn");
        // Declining leaves no activity in front.
        assertNull(driver.front());
    }

    @Test
    public void seededUserLogsInAndReachesMain() throws Exception {
        driver.launch();
        driver.run(AGREE + "type et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500");
        assertTrue(driver.front() instanceof MainActivity);
        assertTrue(driver.shows("消息"));
    }

    @Test
    public void signedInUserGoesStraightToMain() throws Exception {
        driver.launch();
        driver.run(AGREE + "type et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500");
        // A second launch after a successful login must reach the main screen with no login step,
        // so the sign-in has to outlive the launch.
        driver.launch();
        driver.run("wait 1000");
        assertTrue(driver.front() instanceof MainActivity);
    }

    @Test
    public void signedOutByTheServerReturnsToLogin() throws Exception {
        driver.launch();
        // The server command ends the sign-in with the given text, which must reach the user as
        // the latest toast.
        driver.run(AGREE + "type et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 2000\n"
                + "server kick-out ann 账号已在其他设备登录\nwait 1000");
        assertTrue(driver.front() instanceof LoginActivity);
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());

        // the HTTP session alone ends: the next request's 1001 signs out as well
        driver.run("type et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 2000\n"
                + "server end-session ann\nclick \"通讯录\"\nwait 1000");
        // The user must land on login again, this time with a toast that differs from the kick-out
        // text.
        assertTrue(driver.front() instanceof LoginActivity);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        driver.launch();
        driver.run(AGREE + "type et_account ann\ntype et_pwd nope\nclick btn_login\nwait 1000");
        assertTrue(driver.front() instanceof LoginActivity);
        // The page stays on login, and the toast carries the server's refusal text.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        driver.launch();
        long before = loginRequests();
        // Only the account is typed, so the password field stays empty; the count must not change,
        // which shows the check runs before any request.
        driver.run(AGREE + "type et_account ann\nclick btn_login\nwait 500");
        assertTrue(driver.front() instanceof LoginActivity);
        assertEquals(before, loginRequests());
    }
}
