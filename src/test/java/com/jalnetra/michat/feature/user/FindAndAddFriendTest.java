/*
 * Exercises the add-friend page that searchAs reaches through contacts, new friends and the title
 * bar. The tests check search by phone or account, the profile of a stranger, a friend request
 * with a greeting, a request to an existing friend and the user's own profile. Results are checked
 * on screen and in StandInServer's list of applies; the @After hook signs out and stops the
 * server.
 */
package com.jalnetra.michat.feature.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetra.michat.feature.user.detail.UserDetailActivity;

import com.jalnetra.michat.feature.main.model.TokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.FriendApi;
import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** Finding users by account or phone, their profile, and a friend request with a greeting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class FindAndAddFriendTest {
    /**
     * One Driver per test instance, on the target/screens/test directory.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    /**
     * Runs even after a failed test, so the next test starts signed out against a fresh server.
     */
    @After
    public void signOutAndStopServer() {
        TokenStore.setToken(" ");  // signed out: a blank token leaves none
        StandInServer.stop();
    }

    /** Logs in and opens "add friends" (contacts → new friends → title bar). */
    private void searchAs(String account) throws Exception {
        driver.launch();
        // After the same login as elsewhere (password is the account plus 123), it opens the
        // new-friends row, then the title-bar entry 添加朋友.
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account " + account + "\ntype et_pwd " + account
                + "123\nclick btn_login\nwait 1500\nclick \"通讯录\"\nwait 800\nclick ll_newFriend\nwait 800\n"
                + "click \"添加朋友\"\nwait 500");
    }

    @Test
    public void usersAreFoundByPhoneOrAccountAndNotFoundOtherwise() throws Exception {
        searchAs("cat");
        // The one input field takes a phone number as well as an account name: 13800000002 finds
        // Bob.
        driver.run("type et_input 13800000002\nclick ll_search2\nwait 800");
        assertTrue(driver.shows("Bob"));
        driver.run("type et_input nobody\nclick ll_search2\nwait 800");
        assertTrue(driver.shows("没有找到该用户"));
    }

    @Test
    public void aStrangersProfileSendsARequestWithTheGreeting() throws Exception {
        searchAs("bob");
        driver.run("type et_input cat\nclick ll_search2\nwait 800\nclick \"Cat\"\nwait 800");
        assertTrue(driver.front() instanceof UserDetailActivity);
        // addButton opens a dialog whose et_input holds the greeting; the positive button sends
        // it.
        driver.run("click addButton\ntype et_input Hi Cat, Bob here\nclick tv_positiveBtn\nwait 800");
        assertTrue(driver.shows("好友申请已发送"));
        // Index 0 relies on this being the first request the server has recorded in this test.
        FriendApi.Apply apply = StandInServer.state().applies.get(0);
        // Joining from, to and greeting checks all three in one comparison: bob is 10002 and cat
        // is 10003.
        assertEquals("10002>10003 Hi Cat, Bob here", apply.from + ">" + apply.to + " " + apply.greet);
    }

    @Test
    public void aRequestToAFriendIsRefused() throws Exception {
        searchAs("ann");
        // Ann and Bob are already friends, so the server refuses and nothing is added to applies.
        driver.run("type et_input bob\nclick ll_search2\nwait 800\nclick tv_addBtn\nclick tv_positiveBtn\nwait 800");
        assertTrue(driver.shows("对方已经是你的好友"));
        assertTrue(StandInServer.state().applies.isEmpty());
    }

    @Test
    public void myOwnProfileOffersAChat() throws Exception {
        searchAs("ann");
        // Ann's own profile is opened directly by her uid, 10001, without a search.
        UserDetailActivity.start(driver.front(), "10001");
        driver.run("wait 800");
        assertTrue(driver.shows("发消息"));
        assertTrue(driver.shows("Tea first."));
    }
}
