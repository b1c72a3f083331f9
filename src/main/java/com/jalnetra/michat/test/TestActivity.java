package com.jalnetra.michat.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortanex.androidutils.page.TioActivity;

/**
 * The developer test page the debug button opens. Its content is not in the app.
 */
public class TestActivity extends TioActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        if (!(context instanceof Activity)) {
            // the debug button lives on the application's context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
