/*
 * Checks that ListenerWebViewClient and ListenerWebChromeClient forward a WebView's page events to
 * a shared list of WebEventListener objects. One listener writes each callback as a line of text
 * into a list. Both clients are attached to a WebView built on a Robolectric activity, and a page
 * from StandInServer is loaded. The main looper is then pumped until the finish line appears, and
 * the whole ordered sequence is compared.
 */
package com.nortanex.demoshell.webview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** A WebView's page events reach the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListenerWebClientsTest {

    /**
     * Runs after each test even when it fails, so the server started inside the test does not
     * outlive it.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void pageEventsReachTheListeners() throws Exception {
        String page = StandInServer.start() + "/mytio/app/agreement.tio_x";
        // Synchronized so the callbacks can add to it while the polling loop below reads it.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        List<WebEventListener> listeners = Collections.singletonList(new WebEventListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                events.add("progress " + newProgress);
            }

            @Override
            public void onTitleReceived(WebView view, String title) {
                events.add("title " + title);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                events.add("finished " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                events.add("started " + url);
            }
        });
        WebView webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        webView.setWebViewClient(new ListenerWebViewClient(listeners));
        webView.setWebChromeClient(new ListenerWebChromeClient(listeners));

        webView.loadUrl(page);
        // Polls at most 200 times, 20 ms apart, idling the main looper each round so queued
        // callbacks run. It stops as soon as the finished line for this exact URL is recorded.
        for (int i = 0; i < 200 && !events.contains("finished " + page); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Exact equality, so a missing, repeated or reordered event fails the test.
        assertEquals(List.of("started " + page, "progress 10", "title 服务协议", "progress 100", "finished " + page), events);
    }
}
