/*
 * Static hooks with empty bodies; getToken always returns null, so callers must accept a null
 * token.
 */
package com.jalnetra.michat.util;

import android.app.Application;

public final class AppHooks {

    public static void init(Application application) {
    }

    public static String getToken() {
        return null;
    }

    public static void onStatusChanged(int status) {
    }

    public static void onStart() {
    }
}
