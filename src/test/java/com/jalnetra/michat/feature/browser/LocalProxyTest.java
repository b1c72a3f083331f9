/*
 * Checks that while the tunnel is down, traffic sent to TunnelWebProxy's local proxy is answered
 * with 503 and not passed on. The test signs in a user on the server, marks the tunnel down,
 * acquires the tunnel as a holder and waits for its failure callback. It then sends a request
 * through the proxy address the WebView uses, with an OkHttp client playing the WebView.
 */
package com.jalnetra.michat.feature.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalnetra.michat.feature.main.model.TokenStore;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.BrowserApi;
import standin.StandInServer;
import start.StartApplication;

/** The browser's tunnel (TunnelWebProxy): with no line up the WebView stays behind the local proxy, which refuses every request (fail-closed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LocalProxyTest {

    @Before
    public void freshTunnel() {
        // Drops the tunnel singleton, so each test starts its own tunnel and none inherits an
        // earlier one's state.
        ReflectionHelpers.setStaticField(TunnelWebProxy.class, "instance", null);
    }

    @After
    public void stop() {
        // Releases the hold taken in the test under the same holder object, this, before the
        // server stops.
        TunnelWebProxy.getInstance().releaseHolder(this);
        StandInServer.stop();
    }

    @Test
    public void withTheTunnelDownEveryRequestGets503InsteadOfGoingDirect() throws Exception {
        TokenStore.setToken(StandInServer.state().signIn(StandInServer.state().userByLogin("ann")));
        BrowserApi.act(StandInServer.state(), "tunnel down");
        // A one-element array lets the anonymous callback hand the error back to the test.
        String[] failure = new String[1];
        TunnelWebProxy.getInstance().acquireHolder(this, false, new TunnelWebProxy.TunnelCallback() {
            @Override
            public void onSuccess(String lineName) {
            }

            @Override
            public void onFailure(String error) {
                failure[0] = error;
            }
        });
        // Polls up to 200 times, each time moving the main looper on 50 ms and sleeping 20 ms of
        // real time for background work, and stops as soon as the failure arrives.
        for (int i = 0; i < 200 && failure[0] == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(failure[0]);

        // The proxy address is read as host:port; only the part after the first colon is used, as
        // the port on 127.0.0.1.
        String proxy = SupportLibReflectionUtil.proxy();
        OkHttpClient webView = new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", Integer.parseInt(proxy.substring(proxy.indexOf(':') + 1))))).build();
        // Whatever the target, the local proxy must answer 503 itself.
        try (Response answer = webView.newCall(new Request.Builder().url("http://127.0.0.1:9/").build()).execute()) {
            assertEquals(503, answer.code());
        }
    }
}
