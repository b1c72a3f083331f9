/*
 * Relays page start and finish events from a WebView to each listener in a shared list, and
 * refuses pages whose TLS certificate fails validation.
 */
package com.nortanex.demoshell.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

class ListenerWebViewClient extends WebViewClient {
    /**
     * Same list reference the constructor received; listeners are called in the list's order.
     */
    private List<WebEventListener> listeners;

    ListenerWebViewClient(List<WebEventListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // For both start and finish, the superclass handler runs before any listener is told.
        super.onPageFinished(view, url);
        for (WebEventListener listener : listeners) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        for (WebEventListener listener : listeners) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Do not load pages whose certificate failed validation
        handler.cancel();
    }
}
