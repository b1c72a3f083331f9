/*
 * Runs under a plain Application and sets up by hand what the phone would have: network online,
 * the server's base URL and a signed-in token for ann. The test delivers the boot broadcast to
 * KeepAliveReceiver and checks that it started LiveSerice. Robolectric only records the start, so
 * the service is then built and started manually. Finally the main looper is advanced until the
 * ImClient singleton reports a ready session.
 */
package com.jalnetra.michat.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.imclient.ImClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.net.ApiConfig;
import standin.StandInServer;
import start.Phone;

/** After the phone boots, the message service connects the signed-in user to the IM server again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveReceiverTest {

    @After
    public void stop() {
        // ImClient is a singleton that outlives the test, so its config is cleared and it is
        // disconnected before the token and server go.
        ImClient.getInstance().setConfig(null);
        ImClient.getInstance().disconnect();
        TokenStore.setToken(" ");  // signed out: a blank token leaves none
        StandInServer.stop();
    }

    @Test
    public void bootRestartsTheMessageService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.online(app);
        // start() returns the base URL that the app's network layer then uses.
        ApiConfig.setBaseUrl(StandInServer.start());
        TokenStore.setToken(StandInServer.state().signIn(StandInServer.state().userByLogin("ann")));

        new KeepAliveReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric records the service start instead of running it, so the recorded Intent is
        // read back from the application's shadow.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveSerice.class.getName(), started.getComponent().getClassName());
        // The service is created and started with flags 0 and start id 1.
        Robolectric.buildService(LiveSerice.class, started).create().startCommand(0, 1);

        // Up to 500 rounds, each advancing the main looper by 100 ms and sleeping 20 ms of real
        // time so that network threads can progress. That allows about 50 s of looper time and 10
        // s of real time.
        for (int i = 0; i < 500 && !ImClient.getInstance().isSessionReady(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(ImClient.getInstance().isSessionReady());
    }
}
