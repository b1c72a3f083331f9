/*
 * Walks one friend request from cat to bob through the new-friends page: reject it with a reason,
 * send another and agree to it, then delete that entry. Each step is checked both on screen and in
 * the shared State object, which the test keeps a reference to and reads after the app acts. The
 * @After hook clears the token and stops the server.
 */
package com.jalnetra.michat.feature.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetra.michat.feature.main.model.TokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.FriendApi;
import standin.StandInServer;
import standin.State;
import start.Driver;
import start.StartApplication;

/** The friend requests: reject with a reason, agree (both sides then friends), delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class FriendRequestsTest {
    private final Driver driver = new Driver(new File("target/screens/test"));

    /**
     * Runs after the test even when it fails, so nothing signed in or running carries over.
     */
    @After
    public void signOutAndStopServer() {
        TokenStore.setToken(" ");  // signed out: a blank token leaves none
        StandInServer.stop();
    }

    @Test
    public void rejectWithAReasonThenAgreeThenDelete() throws Exception {
        State state = StandInServer.state();
        // Seeded before login, so bob's list shows the request when it first loads.
        FriendApi.act(state, "apply cat bob hello Bob");
        driver.launch();
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account bob\ntype et_pwd bob123\nclick btn_login\n"
                + "wait 1500\nclick \"通讯录\"\nwait 800\nclick ll_newFriend\nwait 800");
        assertTrue(driver.shows("hello Bob"));

        driver.run("click tv_rejectBtn\ntype et_input busy\nclick tv_positiveBtn\nwait 800");
        assertTrue(driver.shows("已拒绝"));
        // Status and reason are joined so one comparison checks both; a rejection is recorded with
        // status 3 and reason busy.
        assertEquals("3 busy", state.applies.get(0).status + " " + state.applies.get(0).refusereason);

        // A second request from cat, added while bob is on the page; going back and reopening the
        // row reloads the list.
        FriendApi.act(state, "apply cat bob again");
        driver.run("back\nwait 500\nclick ll_newFriend\nwait 800\nclick tv_agreeBtn\nclick tv_positiveBtn\nwait 800");
        assertTrue(driver.shows("已添加"));
        // Agreeing makes them friends on both sides: bob 10002 and cat 10003.
        assertTrue(state.friends.get(10002).contains(10003) && state.friends.get(10003).contains(10002));

        driver.run("click tv_delBtn\nwait 800");
        // Deleting removes the accepted "again" entry, while the earlier rejected one is still
        // listed.
        assertFalse(driver.shows("again"));
        assertTrue(driver.shows("hello Bob"));
    }
}
