// Stand-in for com.blankj.utilcode.util.ClickUtils (AndroidUtilCode) under its shortened name f:
// b = OnDebouncingClickListener, whose a(View) runs at most once per second.
package com.blankj.utilcode.util;

import android.os.SystemClock;
import android.view.View;

public final class f {

    private f() {
    }

    public abstract static class b implements View.OnClickListener {
        private static final long DURATION = 1000;
        private long lastClick = -DURATION;

        public abstract void a(View view);

        @Override
        public final void onClick(View view) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClick >= DURATION) {
                lastClick = now;
                a(view);
            }
        }
    }
}
