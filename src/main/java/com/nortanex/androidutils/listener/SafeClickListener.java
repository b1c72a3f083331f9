package com.nortanex.androidutils.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through at most one click per half second (no double openings).
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClick;

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick == 0 || now - lastClick >= 500) {
            lastClick = now;
            onSafeClick(v);
        }
    }
}
