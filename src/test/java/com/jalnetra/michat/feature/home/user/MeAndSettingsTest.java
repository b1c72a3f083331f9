/*
 * Drives the app the way a user would, through Driver scripts with one command per line. It runs
 * under the start application with native graphics against a local server. Phone.forgetEarlierApp
 * runs before each test, and each test logs in through meTabOf, then moves through pages with
 * click, type, pick, back, wait and server commands. Results are checked in the server's state and
 * request log, in toasts and prefs, and in the front activity the driver reports.
 */
package com.jalnetra.michat.feature.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.curr.detail.CurrDetailActivity;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.feature.settings.SettingsActivity;
import com.jalnetra.michat.feature.settings.appearance.ChatBackground;
import com.jalnetra.michat.feature.splash.SplashActivity;
import com.jalnetra.michat.test.TestActivity;
import com.jalnetra.michat.test.debug.DebugIcon;
import com.jalnetra.michat.util.AppUpdateChecker;
import com.jalnetra.michat.util.PrefsHelper;
import com.jalnetra.michat.yanxun.share.ShareActivity;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.db.dao.CurrUserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import app.net.BrandLookHelper;
import app.net.UserPrefs;
import standin.StandInServer;
import standin.State;
import start.Driver;
import start.Phone;
import start.StartApplication;

/** The "me" tab, my profile and the settings pages, as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeAndSettingsTest {
    /**
     * Runs every script in this class; built on the target/screens/test directory.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    @Before
    public void forgetEarlierApp() throws Exception {
        Phone.forgetEarlierApp();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Logs in and opens the "me" tab. */
    private void meTabOf(String account) throws Exception {
        // The first positive button dismisses a dialog shown at launch. The password is the
        // account plus "123", e.g. "ann123". A quoted word like "我" is clicked by its shown text,
        // and the others by view id name.
        driver.launch();
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account " + account + "\ntype et_pwd " + account
                + "123\nclick btn_login\nwait 1500\nclick \"我\"\nwait 1000");
    }

    private long requests(String path) {
        // Counts log lines that contain the path, used to compare request counts before and after
        // an action.
        return StandInServer.log().stream().filter(line -> line.contains(path)).count();
    }

    @Test
    public void theMeTabShowsMyCardAndOpensMyProfileAndTheSettings() throws Exception {
        meTabOf("ann");
        assertTrue(driver.shows("Ann"));
        assertTrue(driver.shows("账号:ann"));
        assertTrue(driver.shows("Tea first."));
        // A text the card must not show.
        assertFalse(driver.shows("钱包"));
        driver.run("click llProfileHeader\nwait 800");
        // The profile header opens CurrDetailActivity; back returns to the me tab for the settings
        // entry.
        assertTrue(driver.front() instanceof CurrDetailActivity);
        driver.run("back\nwait 300\nclick llSettings\nwait 300");
        assertTrue(driver.front() instanceof SettingsActivity);
    }

    @Test
    public void profileEditsAreSavedOnTheServerAndShownAgain() throws Exception {
        meTabOf("ann");
        // Three edits in one script (the nick dialog, the choice sex1 and the greeting dialog),
        // each followed by a wait for the server's reply.
        driver.run("click llProfileHeader\nwait 800\nclick rlNick\ntype et_input Annie\nclick tv_positiveBtn\nwait 800"
                + "\nclick rlSex\nclick sex1\nwait 800"
                + "\nclick rlFriendGreeting\ntype et_input Hello there\nclick tv_positiveBtn\nwait 800");
        // 10001 is ann; the server must hold all three values and the page must show them, with
        // sex 1 shown as "男".
        State.User ann = StandInServer.state().users.get(10001);
        assertEquals("Annie", ann.nick);
        assertEquals(1, ann.sex);
        assertEquals("Hello there", ann.greeting);
        assertTrue(driver.shows("Annie"));
        assertTrue(driver.shows("男"));
        assertTrue(driver.shows("Hello there"));
    }

    @Test
    public void aPickedPictureBecomesTheMeTabsBackground() throws Exception {
        meTabOf("ann");
        // pick supplies the image for the next chooser; ivChangeBg and then sex2 select it as the
        // background, and the stored path ends with the file's name.
        driver.run("pick start/steps/me-photo.png\nclick ivChangeBg\nclick sex2\nwait 1500");
        assertTrue(StandInServer.state().users.get(10001).backImg.endsWith("/me-photo.png"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNickIsRefusedBeforeAnyRequest() throws Exception {
        meTabOf("ann");
        long before = requests("/mytio/user/updateNick.tio_x");
        // type with no text leaves the field empty; the refusal toast appears with no new
        // updateNick request, and the nick stays unchanged.
        driver.run("click llProfileHeader\nwait 800\nclick rlNick\ntype et_input\nclick tv_positiveBtn\nwait 500");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, requests("/mytio/user/updateNick.tio_x"));
        assertEquals("Ann", StandInServer.state().users.get(10001).nick);
    }

    @Test
    public void theGreetingOfFriendRequestsIsForMembersOnly() throws Exception {
        meTabOf("cat");
        driver.run("click llProfileHeader\nwait 800");
        assertTrue(driver.shows("Cat"));
        // cat's profile lacks the greeting row, so its label is checked as absent.
        assertFalse(driver.shows("加好友打招呼语"));
    }

    @Test
    public void theShareEntryHandsTheShareSheetATextWithTheAppsName() throws Exception {
        meTabOf("bob");
        // The share entry only starts ShareActivity, so that page is built from the same intent to
        // see what it sends.
        driver.find("llShareApp").performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), page.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, page).setup().get();
        // ShareActivity wraps an ACTION_SEND intent in a chooser whose text carries the app's
        // name, and then finishes itself.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.app_name)));
        assertTrue(share.isFinishing());
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedSquareAndBecomesMyAvatar() throws Exception {
        meTabOf("ann");
        // The picked image is expected to be cropped square before upload; the stored avatar path
        // is also the key into the server's files.
        driver.run("click llProfileHeader\nwait 800\npick start/steps/me-photo.png\nclick rlAvatar\nclick sex1\nwait 2000");
        String avatar = StandInServer.state().users.get(10001).avatar;
        assertTrue(avatar, avatar.startsWith("/res/upload/"));
        java.awt.image.BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(StandInServer.state().files.get(avatar)));
        // Decoding the uploaded bytes must give equal width and height.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        assertTrue(driver.front() instanceof CurrDetailActivity);
    }

    @Test
    public void clearCacheSaysDoneAndLogOutForgetsTheSession() throws Exception {
        meTabOf("ann");
        // The cache toast is checked before logging out through the confirmation dialog.
        driver.run("click llSettings\nclick rl_clear_cache\nwait 800");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        driver.run("click tv_logoutBtn\nclick tv_positiveBtn\nwait 800");
        assertTrue(driver.front() instanceof LoginActivity);
        // Logout leaves no token and no current user row.
        assertFalse(TokenStore.hasToken());
        assertNull(CurrUserDao.getCurrent());
        // the IM connection went with the session: signing in again is not ended by the old one
        driver.run("type et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500\nclick \"我\"\nwait 1000");
        assertTrue(TokenStore.hasToken());
        // No log line may show 1001 or 1003 after an arrow; the whole log is the failure message.
        assertFalse(StandInServer.log().toString(), StandInServer.log().stream().anyMatch(line -> line.matches(".*-> 100[13] .*")));
    }

    @Test
    public void theChosenTextSizeIsKeptForTheChats() throws Exception {
        meTabOf("ann");
        driver.run("click llSettings\nclick rl_interface\nclick rl_font_size\nwait 300");
        View slider = driver.find("control_font");
        // Touching at the width minus a 14 dp radius hits the slider's right end: at density 2.0
        // the radius is 28 px, so a 600 px slider is touched at x = 572.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, slider.getResources().getDisplayMetrics());
        float x = slider.getWidth() - radius;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one tap.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        driver.run("click \"完成\"\nclick tv_positiveBtn\nwait 1500");
        // The rightmost size is saved as 20 with type 4; both are read with a default of 0 when
        // absent.
        assertEquals(20, PrefsHelper.getInt2("tio_font_size", 0));
        assertEquals(4, PrefsHelper.getInt2("font_size_type", 0));
    }

    @Test
    public void aChatBackgroundIsChosenForAllChatsAndForOneFriend() throws Exception {
        meTabOf("ann");
        driver.run("click llSettings\nclick rl_interface\nclick rl_chat_background\nwait 1000\nclick \"Sky\"\nwait 300");
        // Choosing "Sky" stores its path, and the other entry clicked next clears it.
        assertEquals("/res/bg/1.png", ChatBackground.getBackground());
        driver.run("click \"不使用\"\nwait 300");
        assertEquals("", ChatBackground.getBackground());
        // Opened directly for friend 10002; the server keeps that choice under "10001-u10002",
        // which joins ann's id and the friend's.
        com.jalnetra.michat.feature.session.p2p.background.BackgroundListActivity.startForFriend(
                driver.front(), "10002", "1");
        driver.run("wait 1000\nclick \"Meadow\"\nwait 800");
        assertEquals("/res/bg/2.png", StandInServer.state().chatBackgrounds.get("10001-u10002"));
    }

    @Test
    public void doNotDisturbHidesTheRemindersAndTheServerKeepsTheReminderSwitch() throws Exception {
        meTabOf("ann");
        driver.run("click llSettings\nclick rl_disturb\nwait 500\nclick switch_new_information\nwait 800");
        // The switch click makes the server store 2 in msgremindflag; the do-not-disturb choice is
        // kept locally as "1", and the text checked next disappears.
        assertEquals(2, StandInServer.state().users.get(10001).msgremindflag);
        driver.run("click no_disturb\nwait 300");
        assertEquals("1", UserPrefs.getNoDisturb());
        assertFalse(driver.shows("声音"));
    }

    @Test
    public void aReminderSwitchTheServerFailsToSaveGoesBackAfterOneRequest() throws Exception {
        meTabOf("ann");
        long before = requests("/mytio/user/updateRemind.tio_x");
        // server entry main down makes the server fail the request that follows; the switch is
        // clicked after it.
        driver.run("click llSettings\nclick rl_disturb\nwait 500\nserver entry main down\nclick switch_new_information");
        // Waits up to 2000 for a second request that should not come; exactly one request was
        // sent, the switch is back on and the server still holds 1.
        driver.settleUntil(() -> requests("/mytio/user/updateRemind.tio_x") > before + 1, 2000);
        assertEquals(before + 1, requests("/mytio/user/updateRemind.tio_x"));
        assertTrue(((CheckBox) driver.find("switch_new_information")).isChecked());
        assertEquals(1, StandInServer.state().users.get(10001).msgremindflag);
    }

    @Test
    public void aboutOffersTheServersNewerVersionAndHandsTheDownloadToTheInstaller() throws Exception {
        meTabOf("ann");
        // With no release set up, the check reports the current version as the newest.
        driver.run("click llSettings\nclick rl_about\nwait 500\nclick tv_update\nwait 800");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // server release adds version 1.1.0 with its note, which the next check offers.
        driver.run("server release 1.1.0 Faster start.\nclick tv_update\nwait 800");
        assertTrue(driver.shows("发现新版本v1.1.0"));
        assertTrue(driver.shows("Faster start."));
        // Install permission is granted so the download goes on to the installer step.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        driver.run("click tv_update_confirm\nwait 1500");
        // The apk is saved in the cache's update folder under a name with the version, and its
        // download appears in the server log.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/app-1.1.0.apk");
        assertTrue(apk.isFile());
        assertTrue(StandInServer.log().stream().anyMatch(line -> line.contains("/res/app/gqondy-1.1.0.apk")));
    }

    @Test
    public void theBackgroundCheckOffersANewerVersionOnTheFrontPage() throws Exception {
        meTabOf("ann");
        driver.run("server release 1.1.0 Faster start.");
        // check(true) starts the background check directly, and the offer appears on the front
        // page.
        AppUpdateChecker.check(true);
        driver.run("wait 1500");
        assertTrue(driver.shows("发现新版本v1.1.0"));
    }

    @Test
    public void theBrandFromTheServersConfigShowsOnTheNextStartAndOnAbout() throws Exception {
        meTabOf("ann");
        driver.run("click llSettings\nclick rl_about\nwait 500");
        // The brand from the server's config shows on the about page; a new splash screen shows it
        // in tv_brand, and a brand logo is kept.
        assertTrue(driver.shows("gqondy"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("gqondy", ((TextView) splash.findViewById(R.id.tv_brand)).getText().toString());
        assertTrue(BrandLookHelper.hasBrandLogo());
    }

    @Test
    public void theDebugButtonOpensTheTestPage() throws Exception {
        meTabOf("ann");
        // The debug icon is attached by hand to the front page's content view before it is
        // clicked.
        DebugIcon icon = DebugIcon.getInstance();
        ((android.view.ViewGroup) driver.front().findViewById(android.R.id.content)).addView(icon);
        driver.run("wait 300");
        icon.performClick();
        driver.run("wait 300");
        assertTrue(driver.front() instanceof TestActivity);
    }
}
