package com.jalnetra.michat.feature.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

/** The local proxy: pages go through a tunnel line; with no line it refuses (fail-closed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalProxyTest {
    private LocalProxy proxy;

    @After
    public void stop() {
        proxy.close();
        StandInServer.stop();
    }

    private static LocalProxy.ProxyHost host(TunnelEndpoint line) {
        return new LocalProxy.ProxyHost() {
            @Override
            public TunnelEndpoint getCurrentLine() {
                return line;
            }

            @Override
            public void recordResult(TunnelEndpoint l, boolean ok) {
            }

            @Override
            public boolean isRebuilding() {
                return false;
            }

            @Override
            public List<TunnelEndpoint> getBackupLines() {
                return Collections.emptyList();
            }
        };
    }

    private static OkHttpClient through(int port) {
        return new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port))).build();
    }

    private static JsonObject api(String base, String token, String path) throws IOException {
        String body = new OkHttpClient().newCall(new Request.Builder().url(base + path)
                .header(StandInServer.TOKEN_HEADER, token).build()).execute().body().string();
        return new Gson().fromJson(body, JsonObject.class).getAsJsonObject("data");
    }

    @Test
    public void aPageComesThroughTheTunnelOfTheLine() throws Exception {
        String base = StandInServer.start();
        String token = StandInServer.state().signIn(StandInServer.state().userByLogin("ann"));
        JsonObject line = api(base, token, "/mytio/tunnel/lines.tio_x").getAsJsonArray("lines").get(0).getAsJsonObject();
        String home = api(base, token, "/mytio/applet/enter.tio_x?code=TEA888").get("homeUrl").getAsString();
        proxy = new LocalProxy(host(new TunnelEndpoint(line.get("tunnelUrl").getAsString(), line.get("token").getAsString())), null);

        try (Response page = through(proxy.start()).newCall(new Request.Builder().url(home).build()).execute()) {
            assertTrue(page.body().string().contains("<h1>Tea Shop</h1>"));
        }
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.startsWith("tunnel Line A 127.0.0.1:") && l.endsWith("relayed")));
    }

    @Test
    public void withoutALineEveryRequestGets503() throws Exception {
        proxy = new LocalProxy(host(new TunnelEndpoint("", "")), null);
        try (Response answer = through(proxy.start()).newCall(new Request.Builder().url("http://127.0.0.1:9/").build()).execute()) {
            assertEquals(503, answer.code());
        }
    }
}
