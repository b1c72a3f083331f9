/*
 * Drives ImClient against ImServer and StandInServer. Before each test, Ann is signed in and her
 * IM lines are fetched. The shared client then gets the token handshake, all the lines and a
 * config for the first line, and connects; setup waits until the session is ready. onEvent records
 * every event posted on the client's event bus into a list that the tests poll. After each test,
 * the subscriber, kick-out listener and config are cleared and the client is disconnected, because
 * the next test reuses the same instance.
 */
package com.nortanex.imclient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.Gson;
import com.nortanex.httpclient.model.response.ImLineResp;
import com.nortanex.imclient.client.BaseIMClient;
import com.nortanex.imclient.client.IMConfig;
import com.nortanex.imclient.event.StateEvent;
import com.nortanex.imclient.event.TioState;
import com.nortanex.imclient.model.ImLine;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;
import com.nortanex.imclient.utils.SslSocketUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLHandshakeException;

import app.net.ChatMessageFactory;
import app.net.TokenHolder;
import standin.ImServer;
import standin.StandInServer;
import standin.TlsSetup;
import start.Phone;

/** Ann's IM connection to the stand-in server, as the app opens it after login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImClientTest {
    /**
     * Every event the bus posts, in arrival order; messagesAreRelayed clears it between steps.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private ImClient im;

    @Before
    public void connectAfterLogin() throws Exception {
        Phone.online(RuntimeEnvironment.getApplication());

        String base = StandInServer.start();
        // Issues a server session token for Ann; the handshake below carries it.
        String token = StandInServer.state().signIn(StandInServer.state().userByLogin("ann"));
        List<ImLine> lines = Phone.imLines(base, token);

        // as the message service does: all the lines, connecting on the first one
        im = ImClient.getInstance();
        im.getEventBus().register(this);
        im.setHandshake(new TokenHolder(token));
        im.setLines(lines);
        // The config names only the first line; the full list given to setLines is what lets the
        // client move to another line.
        im.setConfig(new IMConfig.IMConfigBuilder(lines.get(0).host, lines.get(0).port).setOpenSsl(lines.get(0).openSsl).build());
        im.connect();
        await(() -> im.isSessionReady());
    }

    @After
    public void logout() {
        im.getEventBus().unregister(this);
        // Cleared before disconnect because the same ImClient instance serves the next test.
        im.setKickOutListener(null);
        im.setConfig(null);
        im.disconnect();
        StandInServer.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void handshakeMakesTheSessionReady() {
        await(() -> events.stream().anyMatch(e -> e instanceof StateEvent && ((StateEvent) e).state == TioState.CONNECT));
        // This exact handshake line must be in the server log.
        assertTrue(StandInServer.log().contains("im 10001 <- 600 {}"));
    }

    @Test
    public void messagesAreRelayed() {
        ImServer.sendText("bob", "ann", "hi Ann");
        // Bob's text arrives as a WxFriendChatNtf from uid 10002.
        WxFriendChatNtf fromBob = (WxFriendChatNtf) awaitEvent(WxFriendChatNtf.class);
        assertEquals(10002, fromBob.uid);
        assertEquals("hi Ann", fromBob.getMsgResume());

        // Cleared so that the next awaitEvent finds the notice for Ann's own message, not Bob's.
        events.clear();
        assertTrue(im.sendPacket(ChatMessageFactory.create(new WxFriendChatReq("hi Bob", 10002))));
        // Ann's reply comes back on the same chat link as Bob's message, and the server keeps both
        // in history.
        assertEquals(fromBob.chatlinkid, ((WxFriendChatNtf) awaitEvent(WxFriendChatNtf.class)).chatlinkid);
        assertEquals(2, StandInServer.state().chats.history(10001, 10002).size());
    }

    @Test
    public void aDeadLineIsLeftForTheLiveOne() {
        // the stand-in's first line has nothing listening: the client raced the other one and took it
        assertEquals(ImServer.port(), im.getConfig().getRemotePort());
        assertEquals(2, im.getLinkStats().lineIndex);
    }

    @Test
    public void reconnectsAfterTheServerDropsTheSocket() {
        ImServer.drop("ann");
        // First waits for the drop to be noticed, then for the client to reconnect by itself.
        await(() -> !im.isSessionReady());
        await(() -> im.isSessionReady());
    }

    @Test
    public void aSignInElsewhereKicksOut() {
        AtomicReference<String> kickedOut = new AtomicReference<>();
        im.setKickOutListener((msg, forced) -> {
            // Clears the config inside the listener, before recording the message.
            im.setConfig(null);
            kickedOut.set(msg);
        });
        // A second signIn for Ann on the server ends the session that the IM connection was opened
        // with.
        StandInServer.state().signIn(StandInServer.state().userByLogin("ann"));
        await(() -> kickedOut.get() != null);
        assertEquals("账号已在其他设备登录", kickedOut.get());
    }

    @Test
    public void aLineThatSaysSslTakesOnlyTheCertificateTheClientCarries() throws Exception {
        // the stand-in's TLS line as the server lists it (ssl 0: TLS, see ImLineResp.openSsl)
        ImLineResp line = new Gson().fromJson("{\"id\":2,\"host\":\"127.0.0.1\",\"port\":" + ImServer.tlsPort() + ",\"ssl\":0}", ImLineResp.class);
        // Debug is switched on before connecting; the wait below reads the TioIM log for the
        // handshake exception.
        BaseIMClient.setDebug(true);
        im.disconnect();
        // Only the TLS line is left, so there is no plain line to move to.
        im.setLines(Collections.singletonList(new ImLine(line.id, line.host, line.port, line.openSsl(), line.isBackup())));
        im.setConfig(new IMConfig.IMConfigBuilder(line.host, line.port).setOpenSsl(line.openSsl()).build());
        im.connect();
        // the socket trusts only the gateway CA that SslSocketUtils carries: the run's certificate is refused
        await(() -> ShadowLog.getLogsForTag("TioIM").stream().anyMatch(log -> log.msg.contains(SSLHandshakeException.class.getName())));
        assertFalse(im.isSessionReady());

        // with the run's certificate carried in its place (the gateway CA's key is not here), the
        // same line connects when the client tries again
        Field carried = SslSocketUtils.class.getDeclaredField("cachedSocketFactory");
        Method build = SslSocketUtils.class.getDeclaredMethod("buildSslSocketFactory", String.class);
        carried.setAccessible(true);
        build.setAccessible(true);
        carried.set(null, build.invoke(null, TlsSetup.held().certificatePem()));
        try {
            await(() -> im.isSessionReady());
        } finally {
            carried.set(null, null);
        }
    }

    private Object awaitEvent(Class<?> type) {
        await(() -> events.stream().anyMatch(type::isInstance));
        return events.stream().filter(type::isInstance).findFirst().get();
    }

    /** Runs the main looper (in its own clock) until the condition holds, 10 s at most. */
    private static void await(BooleanSupplier condition) {
        // Up to 500 rounds; each advances the looper clock by 100 ms, so reconnect and other
        // timers fire, and sleeps 20 ms for socket threads.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
