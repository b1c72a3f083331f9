/*
 * Shows nothing of its own. onCreate builds a plain-text ACTION_SEND with share_app_text filled in
 * with app_name, starts the chooser titled me_share_app, and finishes at once.
 */
package com.jalnetra.michat.yanxun.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;

/**
 * Shares the app: hands the system's share sheet a text that names it, and closes.
 */
public class ShareActivity extends TioActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, getString(R.string.app_name)));
        startActivity(Intent.createChooser(send, getString(R.string.me_share_app)));
        finish();
    }
}
