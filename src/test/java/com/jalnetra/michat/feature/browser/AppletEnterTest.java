/*
 * Signs in through the app start, opens the browser tab and enters applet codes, checking the
 * server's log and state and the client's AppletEnterCache. The tests cover a refused code
 * followed by an accepted one, a second user after the first was signed out by the server, and the
 * failure dialog while every server entry is down. The static token and the cache are reset before
 * and after each test, so no sign-in or applet carries over.
 */
package com.jalnetra.michat.feature.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalnetra.michat.feature.main.model.TokenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.NetApi;
import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** The browser tab asks for an applet code; the server resolves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class AppletEnterTest {
    /**
     * Accepts the consent dialog and signs in the first seeded user; tests append their own steps
     * after it.
     */
    static final String SIGN_IN = "wait 1000\nclick tv_positiveBtn\ntype et_account ann\ntype et_pwd ann123\n"
            + "click btn_login\nwait 1500\n";
    private final Driver driver = new Driver(new File("target/screens/test"));

    @Before
    public void signedOutWithNoApplet() {
        // TokenStore's static field is written by name through reflection, so the name must match
        // the field in TokenStore.
        ReflectionHelpers.setStaticField(TokenStore.class, "token", "");
        AppletEnterCache.clear();
    }

    @After
    public void stopServerAndSignOut() {
        StandInServer.stop();
        ReflectionHelpers.setStaticField(TokenStore.class, "token", "");
        AppletEnterCache.clear();
    }

    @Test
    public void aBadCodeIsRefusedAndAGoodOneEntersTheApplet() throws Exception {
        driver.launch();
        driver.run(SIGN_IN + "click tv_tab_web\nwait 1000\ntype et_applet_code NOPE\nclick tv_applet_confirm\nwait 800");
        // refused: not entered, the server's reason shown, the code field cleared for another try
        assertTrue(StandInServer.log().contains("POST /mytio/applet/enter.tio_x {code=NOPE} -> 1 小程序码不存在"));
        assertTrue(driver.shows("小程序码不存在"));
        assertEquals("", ((TextView) driver.find("et_applet_code")).getText().toString());
        assertNull(AppletEnterCache.getCachedResp());

        driver.run("type et_applet_code TEA888\nclick tv_applet_confirm\nwait 800");
        assertEquals("TEA888", AppletEnterCache.getCachedResp().code);
        assertTrue(AppletEnterCache.getHomeUrl().endsWith("/tea/"));
        // The server records the entered code per user id, here 10001.
        assertEquals("TEA888", StandInServer.state().enteredApplets.get(10001));
    }

    @Test
    public void aSecondUserSigningInAfterTheFirstGetsHisOwnApplet() throws Exception {
        String enter = "click tv_tab_web\nwait 1000\ntype et_applet_code TEA888\nclick tv_applet_confirm\nwait 1500\n";
        driver.launch();
        driver.run(SIGN_IN + enter + "server kick-out ann 账号已在其他设备登录\nwait 1000");
        // The kick-out must clear the cached applet, so the next user to sign in does not get the
        // first user's entry.
        assertNull(AppletEnterCache.getCachedResp());
        // Bob's own lookup finds no applet: he is asked for a code
        driver.run("type et_account bob\ntype et_pwd bob123\nclick btn_login\nwait 1500\n" + enter);
        // The second user enters the same code, and the server records it under his own id, 10002.
        assertEquals("TEA888", StandInServer.state().enteredApplets.get(10002));

        // he signs out: his applet goes too
        driver.run("click iv_browser_minimize\nwait 500\nclick \"我\"\nwait 800\nclick llSettings\nclick tv_logoutBtn\nclick tv_positiveBtn\nwait 800");
        assertNull(AppletEnterCache.getCachedResp());
    }

    @Test
    public void theFailDialogShowsWhileTheServerIsDownAndRetries() throws Exception {
        driver.launch();
        driver.run(SIGN_IN);
        // All four server entries are switched down, so no fallback can succeed and the failure
        // dialog must show.
        for (String entry : new String[]{"main", "a", "b", "c"}) {
            NetApi.set(entry, "down");
        }
        driver.run("click tv_tab_web\nwait 1000");
        assertTrue(driver.shows("服务器异常，请稍后再试"));
        // The dialog shows both the general message and the HTTP status.
        assertTrue(driver.shows("HTTP 503"));

        for (String entry : new String[]{"main", "a", "b", "c"}) {
            NetApi.set(entry, "up");
        }
        // With the entries back up, the retry must bring back the code input, which is then closed
        // with cancel.
        driver.run("click tv_enter_fail_retry\nwait 1000");
        driver.find("et_applet_code");
        driver.run("click tv_applet_cancel");
    }
}
