/*
 * Checks RelayModeManager and MediaLoadReporter against StandInServer. The first test sets
 * media.relay.mode to 2 in the server's config and applies it through AppConfigReq and
 * ChatSettings. It then checks how image URLs map to the relay, which failures are retryable, and
 * that recorded failures are summed into a report. The second test sends one failed image load to
 * MediaLoadReporter. Both read reports back from the server state, waiting on the main looper
 * until one with the given title arrives.
 */
package com.nortanex.httpclient.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nortanex.httpclient.model.request.AppConfigReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import app.net.ApiConfig;
import app.net.ChatSettings;
import app.net.HttpCallback2;
import standin.NetApi;
import standin.StandInServer;

/** Image relay by the server's config, its statistics and image failures reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportersTest {
    /**
     * An image URL on a CDN host; the relay URL keeps its path after the host.
     */
    private static final String CDN_IMAGE = "https://media.cdn.example/avatar/ann.png";

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        // Relay URLs are built on this base.
        ApiConfig.setBaseUrl(NetApi.url("a"));
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void imagesGoThroughTheRelayAsTheServerSaysAndTheRelayStatisticsAreReported() {
        StandInServer.state().config.put("media.relay.mode", "2");
        new AppConfigReq().post(new HttpCallback2<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> config) {
                ChatSettings.applyConfig(config);
            }
        });
        // applyConfig runs in the callback on the main looper, so this waits until the manager
        // prefers the relay.
        waitFor(RelayModeManager::isPreferRelay);
        // The CDN host is replaced by the base URL plus /ossimg, keeping the path avatar/ann.png.
        assertEquals(NetApi.url("a") + "/ossimg/avatar/ann.png", RelayModeManager.buildRelayUrl(CDN_IMAGE));
        // A non-image file gets no relay URL.
        assertNull(RelayModeManager.buildRelayUrl("https://media.cdn.example/notes.txt"));
        // A timeout with no status code is retryable; a plain 404 is not.
        assertTrue(RelayModeManager.isRetryable(new SocketTimeoutException(), 0));
        assertFalse(RelayModeManager.isRetryable(null, 404));

        // the statistics go out at most every 30 minutes, with the next load
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Records a timeout for this image; the report below must count it under
        // relayFirst:timeout.
        RelayModeManager.recordModeFailure(3, CDN_IMAGE, new SocketTimeoutException(), 0);

        Map<String, String> report = report("img-relay");
        assertEquals("图片取图汇总 mode=2", report.get("content"));
        assertTrue(report.get("stack").contains("\"relayFirst:timeout\":1"));
    }

    @Test
    public void aFailedImageIsReportedWithItsReasonAndHowItsHostResolves() {
        // A 404 for a URL on entry a. The report must name reason http_404 and host localhost, and
        // show the host resolving to 127.0.0.1.
        MediaLoadReporter.reportFailure("viewer", NetApi.url("a") + "/res/avatar/none.png", null, 404, 321, null);

        Map<String, String> report = report("image");
        assertEquals("图片打不开 [http_404] localhost · viewer", report.get("content"));
        assertTrue(report.get("stack").contains("\"reason\":\"http_404\""));
        assertTrue(report.get("stack").contains("\"dns\":\"127.0.0.1\""));
        assertEquals("android", report.get("platform"));
    }

    /** The first report with this title that reached the server. */
    private static Map<String, String> report(String title) {
        // Copies the reports each time so the list is not iterated while the server may be adding
        // to it.
        waitFor(() -> new ArrayList<>(StandInServer.state().reports).stream().anyMatch(r -> title.equals(r.get("title"))));
        return new ArrayList<>(StandInServer.state().reports).stream().filter(r -> title.equals(r.get("title"))).findFirst().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // At most 1000 rounds of 5 ms, idling the main looper each round, then fails with "timed
        // out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
