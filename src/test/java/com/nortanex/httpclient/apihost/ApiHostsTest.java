/*
 * Exercises ApiHostResolver, which learns API entry URLs from a signed DNS TXT record and picks
 * one as ApiConfig's base URL. It also leaves an entry that answers 503, and it applies
 * certificate pinning when the record asks for it. Before each test, the preferences the resolver
 * reads are filled from NetApi's settings, and NetApi publishes the TXT tokens. Each test calls
 * ApiHostResolver.init, polls with waitFor until the base URL settles, and then checks
 * BootstrapStore, TlsPinner or the server log.
 */
package com.nortanex.httpclient.apihost;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;
import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.request.LoginReq;
import com.nortanex.httpclient.model.response.LoginResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.net.ApiConfig;
import app.net.HttpCallback2;
import app.net.TlsPinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.NetApi;
import standin.StandInServer;

/** The API entries: learned from the DNS TXT record, raced, left on 503, pinned. */
@RunWith(RobolectricTestRunner.class)
public class ApiHostsTest {
    /**
     * Editor on the tio_bootstrap_txt preferences; kept so tests can add keys such as sticky_api
     * before init.
     */
    private SharedPreferences.Editor settings;

    @Before
    public void pointTheResolverAtTheStandIn() throws Exception {
        StandInServer.start();
        ShadowLog.clear();
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("tio_bootstrap_txt", Context.MODE_PRIVATE).edit();
        // Committed synchronously so the settings exist before any test calls init.
        NetApi.settings().forEach(settings::putString);
        settings.commit();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        // the pin flag lives as long as the process: later tests start unpinned
        TlsPinner.setApiHostFlag(false);
    }

    @Test
    public void learnsTheEntriesFromTheTxtRecordRefusingATamperedTokenAndMovesToTheFirstThatAnswers() {
        // Lists only entry c. Once altered, it must be refused, so c can appear only as the backup
        // from the valid token.
        String forged = token(false, List.of(url("c")), List.of());
        // one character of the ciphertext changed: the signature no longer holds
        int at = forged.length() / 2;
        // Swaps the middle character for A, or for B when it already is A, so the result always
        // differs from the signed token.
        forged = forged.substring(0, at) + (forged.charAt(at) == 'A' ? 'B' : 'A') + forged.substring(at + 1);
        // Publishes two TXT values with the forged one first. The valid one carries entries a and
        // b and backup c.
        NetApi.txt(NetApi.TXT_NAME, forged, token(false, List.of(url("a"), url("b")), List.of(url("c"))));

        ApiHostResolver.init();

        // Entry a is expected to win: it is first in the valid token and answers.
        waitFor(() -> url("a").equals(ApiConfig.getBaseUrl()));
        assertEquals(List.of(url("a"), url("b")), BootstrapStore.getLearnedUrls());
        assertEquals(List.of(url("c")), BootstrapStore.getBackupUrls());
        assertTrue(BootstrapStore.isStickyFromTxt());
        assertTrue(ShadowLog.getLogsForTag("ApiHostResolver").stream().anyMatch(log -> log.msg.contains("refused: bad-signature")));
    }

    @Test
    public void leavesAnEntryAnswering503ForTheFastestOtherAndRequestsGoOnThere() throws Exception {
        // Makes a the sticky entry, so the resolver starts there.
        settings.putString("sticky_api", url("a")).commit();
        NetApi.txt(NetApi.TXT_NAME, token(false, List.of(url("a"), url("b")), List.of(url("c"))));
        ApiHostResolver.init();
        // Waits until backup c has been taken in from the record before entries are changed.
        waitFor(() -> BootstrapStore.getBackupUrls().size() == 1);
        // Entry a is set to down, which the test name ties to a 503 answer. Entry b is made slow,
        // which leaves c as the fastest entry left.
        NetApi.set("a", "down");
        NetApi.set("b", "slow 2500");
        // probes of one entry are 30 s apart
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));

        // Goes to a; its answer sets off the move. Its own result is not checked.
        result(new LoginReq("ann", "ann123"));

        waitFor(() -> url("c").equals(ApiConfig.getBaseUrl()));
        assertTrue(result(new LoginReq("ann", "ann123")) instanceof LoginResp);
        // a request still addressed to the old entry is sent to the new one
        Request old = new Request.Builder().url(url("a") + "/mytio/login.tio_x?loginname=ann&pwd=ann123").build();
        // Uses OkGo's shared OkHttpClient directly, bypassing the request classes, so a 200 here
        // shows that this client itself sends a-addressed calls on to c.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(old).execute()) {
            assertEquals(200, response.code());
        }
        List<String> log = StandInServer.log();
        // Counts only lines after the last time a was marked down, which leaves out setup traffic.
        log = log.subList(log.lastIndexOf("entry a down"), log.size());
        // Exactly one POST (the second login) and one GET (the raw call) reached c, so neither was
        // repeated.
        assertEquals(1, log.stream().filter(line -> line.equals("entry c: POST /mytio/login.tio_x")).count());
        assertEquals(1, log.stream().filter(line -> line.equals("entry c: GET /mytio/login.tio_x")).count());
    }

    @Test
    public void withPinningOnAnIpEntryWithoutThePinnedCertificateIsRefusedAndTheAppMovesToADomainEntry() throws Exception {
        settings.putString("sticky_api", url("c")).commit();
        // Pinned record with c listed before a. The test expects c, the IP entry, to be refused
        // and a to be chosen.
        NetApi.txt(NetApi.TXT_NAME, token(true, List.of(url("c"), url("a")), List.of()));

        ApiHostResolver.init();

        waitFor(() -> url("a").equals(ApiConfig.getBaseUrl()));
        // A fresh client with only TlsPinner's rules, so the checks below cover pinning, not the
        // resolver's choice.
        OkHttpClient client = TlsPinner.applyTo(new OkHttpClient.Builder()).build();
        try {
            client.newCall(new Request.Builder().url(url("c") + "/").build()).execute();
            fail("the IP entry was accepted");
        } catch (SSLPeerUnverifiedException expected) {
        }
        try (Response response = client.newCall(new Request.Builder().url(url("a") + "/").build()).execute()) {
            // A 404 means the handshake passed and the server answered; only the path is unknown.
            assertEquals(404, response.code());
        }
    }

    private static String url(String entry) {
        return NetApi.url(entry);
    }

    private static String token(boolean pinned, List<String> urls, List<String> backup) {
        return NetApi.token(NetApi.TXT_NAME, NetApi.payload(pinned, urls, backup));
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 2000 rounds of 5 ms, idling the main looper each time. It then asserts with
        // "timed out" if the condition still fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The data of an ok answer, else its message. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object result(BaseReq<?> req) {
        AtomicReference<Object> result = new AtomicReference<>();
        req.post(new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                result.set(data);
            }

            @Override
            public void onError(String msg) {
                // String.valueOf turns a null message into "null", so the reference is still set
                // and waitFor returns.
                result.set(String.valueOf(msg));
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
