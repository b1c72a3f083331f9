/*
 * Opens a URL in a WebView that fills the activity and shows the given title as the activity
 * title. Both values arrive as intent extras written by startWithUrlAndTitle.
 */
package com.nortanex.androidutils.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortanex.androidutils.page.TioActivity;

/**
 * Shows a web page with its title.
 */
public class TioBrowserActivity extends TioActivity {

    public static void startWithUrlAndTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, TioBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
