// Stand-in for com.blankj.utilcode.util.TouchUtils (AndroidUtilCode): a drag-tracking touch listener.
// Shortened names: a(View, a) = setOnTouchListener; in the listener a(View,int,int,MotionEvent) =
// onDown, a(View, 7 ints, MotionEvent) = onMove, b(View, 7 ints, MotionEvent) = onStop.
package com.blankj.utilcode.util;

import android.view.MotionEvent;
import android.view.View;

public final class TouchUtils {

    private TouchUtils() {
    }

    public static void a(View view, a listener) {
        view.setOnTouchListener(listener);
    }

    public abstract static class a implements View.OnTouchListener {
        private int downRawX, downRawY, lastRawX, lastRawY;

        public abstract boolean a(View view, int downRawX, int downRawY, MotionEvent event);

        public abstract boolean a(View view, int downRawX, int downRawY, int moveRawX, int moveOffsetX,
                                  int moveOffsetY, int totalOffsetX, int totalOffsetY, MotionEvent event);

        public abstract boolean b(View view, int downRawX, int downRawY, int upRawX, int moveOffsetX,
                                  int moveOffsetY, int totalOffsetX, int totalOffsetY, MotionEvent event);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = lastRawX = rawX;
                    downRawY = lastRawY = rawY;
                    return a(v, downRawX, downRawY, event);
                // Every move event reaches a(...), however small, whereas AndroidUtilCode reports
                // moves only once the drag passes the touch slop, and it also tracks velocity for
                // the end.
                case MotionEvent.ACTION_MOVE: {
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    return a(v, downRawX, downRawY, rawX, dx, dy, rawX - downRawX, rawY - downRawY, event);
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;
                    return b(v, downRawX, downRawY, rawX, dx, dy, rawX - downRawX, rawY - downRawY, event);
                }
                default:
                    return false;
            }
        }
    }
}
