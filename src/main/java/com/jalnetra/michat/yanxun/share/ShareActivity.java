package com.jalnetra.michat.yanxun.share;

import android.app.Activity;
import android.content.Intent;

import com.nortanex.androidutils.page.TioActivity;

/**
 * Shares the app. Its content is not in the app (the "me" entry that opens it is off unless the
 * server's config turns it on).
 */
public class ShareActivity extends TioActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }
}
