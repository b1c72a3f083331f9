/*
 * Logs in as ann, opens the friend picker on top of the main screen and filters it with "ca". The
 * test then taps Cat and checks what the finished picker hands back: the result code and the uid
 * extra. The @After hook signs out and stops the server.
 */
package com.jalnetra.michat.feature.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalnetra.michat.feature.user.selectfriend.SelectFriendActivity;

import com.jalnetra.michat.feature.main.model.TokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** Picking a friend gives the caller the friend's uid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class SelectFriendTest {
    /**
     * One Driver per test instance, on the target/screens/test directory.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    /**
     * Runs after the test even on failure, so nothing carries over.
     */
    @After
    public void signOutAndStopServer() {
        TokenStore.setToken(" ");  // signed out: a blank token leaves none
        StandInServer.stop();
    }

    @Test
    public void theFriendPickedGoesBackToTheCaller() throws Exception {
        driver.launch();
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500");
        SelectFriendActivity.start(driver.front());
        driver.run("wait 800");
        // The picker is kept in a local variable because picking finishes it, and after that the
        // front activity is another one.
        Activity picker = driver.front();
        driver.run("type et_input ca\nwait 800");
        // Typing "ca" filters the list, so Bob is no longer shown and Cat still is.
        assertFalse(driver.shows("Bob"));
        driver.run("click \"Cat\"\nwait 300");
        assertTrue(picker.isDestroyed());
        assertEquals(1002, shadowOf(picker).getResultCode());
        // The result code is 1002 and the uid comes back as the int extra extra_uid; the default 0
        // would mean the extra is missing.
        assertEquals(10003, shadowOf(picker).getResultIntent().getIntExtra("extra_uid", 0));
    }
}
