/*
 * Forwards WebView page-progress and title callbacks to a shared list of WebEventListener objects,
 * and answers JavaScript alerts with a native dialog.
 */
package com.nortanex.demoshell.webview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class ListenerWebChromeClient extends WebChromeClient {
    /**
     * Holds the caller's list itself rather than a copy, so listeners added to it later are
     * notified too; it must not be null, since every callback iterates it.
     */
    private List<WebEventListener> listeners;

    ListenerWebChromeClient(List<WebEventListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message).setPositiveButton("", null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The alert is confirmed at once, so page script continues while the dialog is still on
        // screen; returning true tells WebView the alert was handled here.
        result.confirm();
        return true;
    }

    /**
     * WebView加载的进度信息
     *
     * @param view        WebView
     * @param newProgress 当前进度【0-100】
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress values outside 0 to 100 are dropped without notifying any listener.
        if (0 <= newProgress && newProgress <= 100) {
            for (WebEventListener listener : listeners) {
                listener.onProgressChanged(view, newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        for (WebEventListener listener : listeners) {
            listener.onTitleReceived(view, title);
        }
    }
}
