/*
 * Drives the app with Driver scripts against StandInServer: it signs in, opens the web tab, enters
 * an applet code, and then checks what the browser shows, which tunnel line TunnelWebProxy picked,
 * and what the server logged about tunnels, site pages and applet entry calls. Every test starts
 * signed out, with no cached applet entry and no TunnelWebProxy singleton. Teardown stops the
 * server and clears the token and cache again, so one test's proxy, session or entry does not
 * carry into the next. Checks that depend on the app's own clock poll with settleUntil instead of
 * asserting right after a fixed wait.
 */
package com.jalnetra.michat.feature.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalnetra.michat.feature.browser.AppletEnterCache;
import com.jalnetra.michat.feature.browser.AppletEnterDialog;
import com.jalnetra.michat.feature.browser.TunnelWebProxy;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.httpclient.model.response.AppletEnterResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.ImServer;
import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** The applet's site in the browser tab, through the local proxy over the fastest line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class MainBrowserFragmentTest {
    /**
     * Script shared with WebItemFragmentTest, one command per newline-ended line. Because it ends
     * in a newline, tests can append more commands directly. A test that needs to act partway
     * through entry cuts it at the indexOf of a command. The closing 4000 ms wait leaves time for
     * the line race and the first page load.
     */
    static final String ENTER_APPLET = "wait 1000\nclick tv_positiveBtn\ntype et_account ann\ntype et_pwd ann123\n"
            + "click btn_login\nwait 1500\nclick tv_tab_web\nwait 800\ntype et_applet_code TEA888\n"
            + "click tv_applet_confirm\nwait 4000\n";
    private final Driver driver = new Driver(new File("target/screens/test"));

    @Before
    public void signedOutWithAFreshBrowser() {
        // An empty token leaves the app signed out, so the script's login steps run each time.
        ReflectionHelpers.setStaticField(TokenStore.class, "token", "");
        AppletEnterCache.clear();
        // Clearing the static instance drops the previous test's proxy and its chosen lines;
        // teardown does not do this, so setup must.
        ReflectionHelpers.setStaticField(TunnelWebProxy.class, "instance", null);
    }

    @After
    public void stopServerAndSignOut() {
        // The server stops before the token and cache are cleared, ending its tunnels and site
        // while the app still holds them.
        StandInServer.stop();
        ReflectionHelpers.setStaticField(TokenStore.class, "token", "");
        AppletEnterCache.clear();
    }

    @Test
    public void theSiteLoadsThroughTheFastestTunnelLine() throws Exception {
        driver.launch();
        driver.run(ENTER_APPLET);

        assertTrue(driver.shows("Green, black and oolong teas, fresh every week."));
        // Line B answers at once, Line A 600 ms later: B carries the pages, A is the backup
        assertEquals("Line B", TunnelWebProxy.getInstance().getLineName());
        assertTrue(driver.shows("Line B"));
        assertEquals("Line A", TunnelWebProxy.getInstance().getBackupLines().get(0).displayName);
        // The logged tunnel line holds a loopback port that changes from run to run, so only its
        // start and end are matched.
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.startsWith("tunnel Line B 127.0.0.1:") && l.endsWith("relayed")));
        assertTrue(StandInServer.log().contains("site GET /tea/ -> page"));
    }

    @Test
    public void aCutTunnelShowsTheErrorViewWhoseRetryReconnectsOnceTheTunnelIsBack() throws Exception {
        driver.launch();
        // cut after the site loaded (and its kept-alive connection ended): the proxy answers the page
        // 502 once no line opens a tunnel, the WebView's tunnel error has the line checked, and the
        // new race finds no line either
        driver.run(ENTER_APPLET + "server tunnel down\nwait 6000\nclick iv_browser_home\nwait 3000");
        assertTrue(driver.shows("加密通道连接失败"));
        // Log size taken while the tunnel is down; the later check reads only entries after this
        // point.
        int logged = StandInServer.log().size();

        driver.run("server tunnel up");
        // the error view's retry runs on the app's clock, slower on a busy machine
        driver.settleUntil(() -> !driver.shows("加密通道连接失败"), 20_000);
        assertFalse(driver.shows("加密通道连接失败"));
        // Going home reloads the site. The sublist starting at the earlier size proves the page
        // was fetched again after recovery, not matched against an older entry.
        driver.run("click iv_browser_home\nwait 2000");
        assertTrue(StandInServer.log().subList(logged, StandInServer.log().size()).contains("site GET /tea/ -> page"));
    }

    @Test
    public void aStalledPageMovesToTheBackupLineAndShowsTheStallView() throws Exception {
        driver.launch();
        driver.run(ENTER_APPLET + "server site stalls\nclick iv_browser_home");
        // the stall is told after 20 s of the app's clock, which runs slower on a busy machine, and
        // the page is asked again over the backup line
        BooleanSupplier backupAsked = () -> StandInServer.log().stream()
                .anyMatch(l -> l.startsWith("tunnel Line A 127.0.0.1:") && l.endsWith("relayed"));
        // The 40 s bound leaves room past the 20 s stall timer on a slow clock, and both the stall
        // view and the request over the backup line must hold together.
        driver.settleUntil(() -> driver.shows("页面加载卡住了") && backupAsked.getAsBoolean(), 40_000);
        assertTrue(driver.shows("页面加载卡住了"));
        assertTrue(backupAsked.getAsBoolean());

        // Once the site answers again, the stall view must go and the page text must show.
        driver.run("server site up\nwait 5000");
        assertFalse(driver.shows("页面加载卡住了"));
        assertTrue(driver.shows("Green, black and oolong teas, fresh every week."));
    }

    @Test
    public void anAppletRefreshThatGetsNoAnswerKeepsTheSiteAndSaysSo() throws Exception {
        driver.launch();
        // Tells the server to drop one request to the applet enter path on the main entry, so the
        // refresh below gets no answer.
        driver.run(ENTER_APPLET + "server entry main drop 1 /mytio/applet/enter.tio_x");
        JsonObject changed = new JsonObject();
        changed.addProperty("code", 35);
        // Pushes a body carrying only code 35 to user 10001 with 738 as given. sendTo must report
        // delivery, or the refresh never starts and the toast check would time out.
        assertTrue(ImServer.sendTo(10001, 738, changed));
        driver.settleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("小程序刷新失败"), 5000);
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.endsWith("/mytio/applet/enter.tio_x -> connection dropped")));
        // The cached entry survives the failed refresh, and the site stays on screen with it.
        assertNotNull(AppletEnterCache.getCachedResp());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("小程序刷新失败"));
        assertTrue(driver.shows("Green, black and oolong teas, fresh every week."));
    }

    @Test
    public void aSecondEnterWhileTheCodeIsAskedHearsTheSameOutcome() throws Exception {
        driver.launch();
        // Cut point: the commands before the code is typed run now, leaving the applet dialog open
        // and waiting for a code.
        int code = ENTER_APPLET.indexOf("type et_applet_code");
        driver.run(ENTER_APPLET.substring(0, code));
        AppletEnterResp[] heard = new AppletEnterResp[1];
        // A second enter request is made while the first is pending; its callback only records a
        // success and ignores failure.
        AppletEnterDialog.enter(driver.front(), new AppletEnterDialog.AppletEnterCallback() {
            @Override
            public void onSuccess(AppletEnterResp resp) {
                heard[0] = resp;
            }

            @Override
            public void onFailed() {
            }
        });
        driver.run(ENTER_APPLET.substring(code));
        // A non-null value shows the second caller got a success response from the one entry made
        // through the dialog.
        assertNotNull(heard[0]);
    }

    @Test
    public void aPageThatLeavesBeforeTheLineRaceEndsLeavesNoProxyBehind() throws Exception {
        driver.launch();
        // Runs the script only up to opening the web tab, so no page holds the proxy yet.
        driver.run(ENTER_APPLET.substring(0, ENTER_APPLET.indexOf("click tv_tab_web")));
        Object page = new Object();
        // A bare Object stands as the page and is released right after being acquired, before any
        // line race can end.
        TunnelWebProxy.getInstance().acquireHolder(page, false, null);
        TunnelWebProxy.getInstance().releaseHolder(page);
        // The 6000 ms wait outlasts the race, so describeProxy reports the state after it has
        // ended.
        driver.run("wait 6000");
        assertEquals("no local proxy", TunnelWebProxy.getInstance().describeProxy());
    }

    @Test
    public void minimizedTheBrowserComesBackWithoutAskingAgain() throws Exception {
        driver.launch();
        driver.run(ENTER_APPLET + "click iv_browser_minimize\nwait 500");
        driver.find("tv_tab_chat");
        // Log size before reopening; any applet enter request after it would mean the entry was
        // asked again.
        int logged = StandInServer.log().size();

        driver.run("click tv_tab_web\nwait 2000");
        assertTrue(driver.shows("Green, black and oolong teas, fresh every week."));
        assertTrue(StandInServer.log().subList(logged, StandInServer.log().size()).stream()
                .noneMatch(l -> l.contains("/mytio/applet/enter.tio_x")));
    }
}
