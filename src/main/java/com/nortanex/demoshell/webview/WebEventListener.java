package com.nortanex.demoshell.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Told of a WebView's page events (through ListenerWebViewClient and ListenerWebChromeClient).
 */
interface WebEventListener {
    void onProgressChanged(WebView view, int newProgress);

    void onTitleReceived(WebView view, String title);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);
}
