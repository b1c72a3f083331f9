/*
 * Drives the contacts tab end to end through Driver scripts run against StandInServer, whose State
 * each test seeds or inspects directly. Every test but one logs in through contactsOf, which
 * leaves the app on the contacts tab. The assertions then read the view dump, the next started
 * activity Intent, the clipboard, or the server's State and request log. The @After hook clears
 * the stored token and stops the server, so the next test starts signed out against a fresh
 * server.
 */
package com.jalnetra.michat.feature.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;

import com.jalnetra.michat.feature.main.model.TokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import standin.FriendApi;
import standin.ImServer;
import standin.StandInServer;
import standin.State;
import start.Driver;
import start.StartApplication;

/** The contacts tab: the list, a friend's actions, remarks and who is online. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class ContactsTest {
    /**
     * Each test instance gets its own Driver, built on the target/screens/test directory; every
     * scripted step and view lookup below goes through it.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    /**
     * JUnit runs this after every test, even one whose assertion failed, so no signed-in token or
     * running server carries over into the next test.
     */
    @After
    public void signOutAndStopServer() {
        TokenStore.setToken(" ");  // signed out: a blank token leaves none
        StandInServer.stop();
    }

    /** Logs in and opens the contacts tab. */
    private void contactsOf(String account) throws Exception {
        // The app has to be launched before the script can reach its first screen.
        driver.launch();
        // The script waits 1 s and confirms the first dialog. It types the account and a password
        // made by appending 123 (cat gives cat123), logs in and waits 1.5 s. Then it taps the tab
        // labelled 通讯录 and lets it load for 0.8 s.
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account " + account + "\ntype et_pwd " + account
                + "123\nclick btn_login\nwait 1500\nclick \"通讯录\"\nwait 800");
    }

    @Test
    public void friendsByInitialWithTheRequestsWaitingAndTheProfileOnATap() throws Exception {
        // The request from bob to cat is put into State before login, so the tab's first load
        // already includes it.
        FriendApi.act(StandInServer.state(), "apply bob cat hi");
        contactsOf("cat");
        String shown = driver.dump(driver.frontWindow());
        // The whole dump is passed as the failure message, so a wrong badge shows what the screen
        // held.
        assertTrue(shown, shown.contains("#tv_applyCount \"1\""));
        // The quotes make "A" match only a label that is exactly A, not the start of "Ann", so
        // this checks that the initial's header comes before the entry.
        assertTrue(shown.indexOf("\"A\"") < shown.indexOf("\"Ann\""));
        assertTrue(driver.shows("1位联系人"));
        driver.run("click \"Ann\"\nwait 800");
        assertTrue(driver.front() instanceof UserDetailActivity);
        assertTrue(driver.shows("删除好友"));
    }

    @Test
    public void theTabAsksTheServerForItsListOnceWhenFirstShown() throws Exception {
        // The count is read before launch, so only a difference of exactly one passes. For
        // example, with 0 before, one fetch gives 1, while a second fetch on login or tab switch
        // gives 2 and fails.
        long before = listRequests();
        contactsOf("cat");
        assertEquals(before + 1, listRequests());
    }

    /**
     * Counts the server log lines that record the mailList request with {type=1}; other request
     * types or parameters don't match.
     */
    private static long listRequests() {
        return StandInServer.log().stream().filter(line -> line.contains("/mytio/chat/mailList.tio_x {type=1} ->")).count();
    }

    @Test
    public void aRequestSentWhileTheTabShowsIsCountedOnceTheTabIsSelectedAgain() throws Exception {
        contactsOf("cat");
        FriendApi.act(StandInServer.state(), "apply bob cat hi");
        // The 1.5 s wait shows that the request arriving while the tab is already open does not
        // change the badge by itself.
        driver.run("wait 1500");
        assertFalse(driver.dump(driver.frontWindow()).contains("#tv_applyCount \"1\""));
        // Selecting the tab again is what brings the new count in.
        driver.run("click \"通讯录\"\nwait 800");
        assertTrue(driver.dump(driver.frontWindow()).contains("#tv_applyCount \"1\""));
    }

    @Test
    public void aFriendsActionsOpenTheChatAndDeleteTheFriendOnBothSides() throws Exception {
        contactsOf("ann");
        // A long press opens the friend's action menu; its send button is clicked directly on the
        // view.
        driver.run("longclick \"Bob\"");
        driver.find("tv_sendMsg").performClick();
        // Robolectric records the started activity instead of showing it, so the Intent is read
        // back from the application's shadow.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(P2PSessionActivity.class.getName(), chat.getComponent().getClassName());
        // The uid travels as the string extra "uid", here Bob's 10002.
        assertEquals("10002", chat.getStringExtra("uid"));
        // Long-presses again, picks delete and confirms it in the dialog before the list reloads.
        driver.run("longclick \"Bob\"\nclick tv_deleteFriend\nclick tv_positiveBtn\nwait 800");
        assertTrue(driver.shows("1位联系人"));
        assertFalse(driver.shows("Bob"));
        State state = StandInServer.state();
        // Both directions are checked: 10001 is Ann and 10002 is Bob. The test fails if either
        // side still lists the other.
        assertFalse(state.friends.get(10001).contains(10002) || state.friends.get(10002).contains(10001));
    }

    @Test
    public void aRemarkIsSavedOnTheServerShownInTheListAndCopied() throws Exception {
        contactsOf("ann");
        // Opens Cat's profile, then the remark row, and saves Kitty through the edit dialog.
        driver.run("click \"Cat\"\nwait 800\nclick ll_remark\nclick tv_edit\ntype et_value Kitty\nclick tv_save\nwait 800");
        // Remarks are keyed "owner:friend" by uid, here Ann 10001 and Cat 10003.
        assertEquals("Kitty", StandInServer.state().remarks.get("10001:10003").get("remarkname"));
        driver.run("click ll_remark\nclick tv_copyAll");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy-all joins the nickname line and the remark line with a newline.
        assertEquals("昵称：Cat\n备注名：Kitty", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        driver.run("click iv_close\nback\nwait 800");
        // Back on the list, the section header follows the remark's initial K instead of Cat's C.
        assertTrue(driver.dump(driver.frontWindow()).contains("#tv_title \"K\""));
        assertTrue(driver.shows("Kitty"));
    }

    @Test
    public void aFriendOnlineHasADot() throws Exception {
        State.User bob = StandInServer.state().userByLogin("bob");
        // Bob is signed in on the server side only, to get a token for the raw IM connection
        // below.
        String token = StandInServer.state().signIn(bob);
        try (Socket im = new Socket("127.0.0.1", ImServer.port())) {
            byte[] json = ("{\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(im.getOutputStream());
            // The frame starts with a 4-byte length covering the 2-byte code and the JSON: a
            // 30-byte JSON body gives 32.
            out.writeInt(2 + json.length);
            out.writeShort(599);
            out.write(json);
            out.flush();
            // Polls up to 100 times, 20 ms apart (about 2 s), for a log line starting "im 10002 <-
            // 600". It stops as soon as one appears and falls through without failing if none
            // does.
            for (int i = 0; i < 100 && StandInServer.log().stream().noneMatch(l -> l.startsWith("im 10002 <- 600")); i++) {
                Thread.sleep(20);
            }
            // Ann logs in inside the try block, so Bob's socket stays open while the dots are
            // read.
            contactsOf("ann");
            assertEquals(View.VISIBLE, onlineDotOf("Bob"));
            assertEquals(View.GONE, onlineDotOf("Cat"));
        }
    }

    /**
     * Finds the label with the exact name, takes its parent as the row and reads the visibility of
     * that row's v_online view. This only works while the name label is a direct child of the row
     * holding the dot.
     */
    private int onlineDotOf(String name) {
        View row = (View) driver.find("\"" + name + "\"").getParent();
        return row.findViewById(com.jalnetra.michat.R.id.v_online).getVisibility();
    }
}
