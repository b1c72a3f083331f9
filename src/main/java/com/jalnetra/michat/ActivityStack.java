package com.jalnetra.michat;

import android.app.Activity;

/**
 * The app's open activities (tracked by the utility library), the front one on top.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return com.blankj.utilcode.util.a.b();
    }
}
