package com.jalnetra.michat.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a context can still show something: an activity that is neither finishing nor
 * destroyed, or the application.
 */
public class ActivityChecker {

    public static boolean isActive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
