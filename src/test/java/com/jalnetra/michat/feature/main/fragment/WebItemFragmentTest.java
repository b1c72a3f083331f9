/*
 * Runs MainBrowserFragmentTest's applet entry script, closes the browser, and long-clicks the web
 * tab to open the applet's explore page. It then checks that the page received the signed-in
 * user's id and that both pay buttons end on unpaid results. Setup and teardown match
 * MainBrowserFragmentTest: the test starts signed out with no cached entry or proxy singleton, and
 * the server is stopped afterwards.
 */
package com.jalnetra.michat.feature.main.fragment;

import static org.junit.Assert.assertTrue;

import com.jalnetra.michat.feature.browser.AppletEnterCache;
import com.jalnetra.michat.feature.browser.TunnelWebProxy;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.wallet.yanxun.activity.PayWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** The applet's explore page, opened with the user's session, hands its pay to Alipay or WeChat's pay page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class WebItemFragmentTest {
    private final Driver driver = new Driver(new File("target/screens/test"));

    @Before
    public void signedOutWithAFreshBrowser() {
        ReflectionHelpers.setStaticField(TokenStore.class, "token", "");
        AppletEnterCache.clear();
        ReflectionHelpers.setStaticField(TunnelWebProxy.class, "instance", null);
    }

    @After
    public void stopServerAndSignOut() {
        StandInServer.stop();
        ReflectionHelpers.setStaticField(TokenStore.class, "token", "");
        AppletEnterCache.clear();
    }

    @Test
    public void theExplorePageKnowsTheUserAndItsPayStaysUnpaid() throws Exception {
        driver.launch();
        driver.run(MainBrowserFragmentTest.ENTER_APPLET + "click iv_browser_close\nwait 500\nlongclick tv_tab_web\nwait 3000");
        assertTrue(driver.shows("Welcome, Ann!"));
        // The logged uid=10001 shows the session's user id reached the page request.
        assertTrue(StandInServer.log().contains("site GET /club/ uid=10001 -> page"));

        // Clicks a button by its shown text, in quotes because the text has spaces.
        driver.run("click \"Pay 9.90 with Alipay\"\nwait 800");
        assertTrue(driver.shows("支付失败"));
        // The recharge request is logged with price=9.90 and a 0 ok answer, yet the first pay path
        // still ends on the failure text asserted above.
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.startsWith("POST /mytio/wallet/rechargeAppShop.tio_x")
                && l.contains("price=9.90") && l.endsWith("-> 0 ok")));

        driver.run("click \"Pay 9.90 with WeChat\"\nwait 1500");
        // The second button hands the pay over to PayWebView, which must be the front activity and
        // show the unpaid text.
        assertTrue(driver.front() instanceof PayWebView);
        assertTrue(driver.shows("订单未支付"));
    }
}
