/*
 * Floating, draggable debug icon. It inflates its layout and follows drags inside the window's
 * content area. It shrinks while pressed, slides to the nearer side edge on release, and opens
 * TestActivity when clicked. The end of the edge animation, and detaching from the window, call
 * savePosition, which stores x and y through DebugIconPosition. Attaching and configuration
 * changes call restorePosition, which reads the stored values back after layout and snaps to an
 * edge again.
 */
package com.jalnetra.michat.test.debug;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.TouchUtils;
import com.blankj.utilcode.util.e;
import com.jalnetra.michat.R;
import com.jalnetra.michat.test.TestActivity;

public class DebugIcon extends RelativeLayout {
    /**
     * Built during class initialization, so the constructor and its
     * DebugContextProvider.getContext call run the first time the class is used.
     */
    private static final DebugIcon INSTANCE = new DebugIcon();

    public DebugIcon() {
        super(DebugContextProvider.getContext());
        // 填充 layout
        View.inflate(getContext(), R.layout.tio_debug_icon, this);
        DebugIconInitializer.init(this);
        // The callback with only downRawX and downRawY caches the sizes and limits in these
        // fields. The callback with move offsets reuses them, so bounds are measured once per
        // gesture rather than on every move.
        TouchUtils.a(this, new TouchUtils.a() {
            int viewWidth, viewHeight;
            int parentWidth, parentHeight;
            int minY;

            @Override
            public boolean a(View v, int downRawX, int downRawY, int moveRawX, int moveOffsetX, int moveOffsetY, int totalOffsetX, int totalOffsetY, MotionEvent e) {
                // Clamps the icon to the content area. For example, with parentWidth 1080,
                // viewWidth 120, x 1000 and a move of 50, min(max(0, 1050), 960) gives 960. The
                // top limit is minY, taken from e.a(), instead of 0.
                v.setX(Math.min(Math.max(0, v.getX() + moveOffsetX), parentWidth - viewWidth));
                v.setY(Math.min(Math.max(minY, v.getY() + moveOffsetY), parentHeight - viewHeight));
                return true;
            }

            @Override
            public boolean a(View v, int downRawX, int downRawY, MotionEvent event) {
                viewWidth = v.getWidth();
                viewHeight = v.getHeight();
                // Limits come from the window's content view, not from the direct parent.
                View parentView = v.getRootView().findViewById(android.R.id.content);
                parentWidth = parentView.getWidth();
                parentHeight = parentView.getHeight();
                minY = e.a();
                animateScale(v, true);
                return true;
            }

            @Override
            public boolean b(View v, int downRawX, int downRawY, int upRawX, int moveOffsetX, int moveOffsetY, int totalMoveOffsetX, int totalMoveOffsetY, MotionEvent e) {
                snapToEdge(v);
                animateScale(v, false);
                return true;
            }


            // Slides to the edge nearer the icon's centre. For example, x 600 with viewWidth 120
            // puts the centre at 660, which is past 540 (half of 1080), so the icon moves to 960.
            // The position is saved only when the 100 ms animation ends.
            private void snapToEdge(View v) {
                v.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .translationX(v.getX() + viewWidth / 2f > parentWidth / 2f ? parentWidth - viewWidth : 0)
                        .setDuration(100)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                savePosition();
                            }
                        })
                        .start();
            }

            private void animateScale(View v, boolean isPressed) {
                v.animate()
                        .scaleX(isPressed ? 0.9f : 1.0f)
                        .scaleY(isPressed ? 0.9f : 1.0f)
                        .setDuration(100)
                        .start();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.start(v.getContext());
            }
        });
    }

    private void savePosition() {
        // At (0,0) nothing is written, so the previously stored position stays.
        if (getX() == 0 && getY() == 0) {
            return;
        }
        // saveY writes the x key and saveX writes the y key, so passing getX() to saveY puts x
        // where loadX reads it.
        DebugIconPosition.saveY(this, (int) getX());
        DebugIconPosition.saveX(this, (int) getY());
    }

    private void restorePosition() {
        // Posted so it runs after layout, when getWidth() and the content view's size are known.
        // With no content view it does nothing.
        post(new Runnable() {
            @Override
            public void run() {
                View parentView = getRootView().findViewById(android.R.id.content);
                if (parentView == null) {
                    return;
                }
                setX(DebugIconPosition.loadX(DebugIcon.this));
                // When no y is stored, the fallback is one third of the content height.
                setY(DebugIconPosition.loadY(DebugIcon.this, parentView.getHeight() / 3));
                // Snaps to the nearer side again, since the stored x may not match the current
                // content width.
                setX(getX() + getWidth() / 2f > parentView.getWidth() / 2f ? parentView.getWidth() - getWidth() : 0);
            }
        });
    }

    public static DebugIcon getInstance() {
        return INSTANCE;
    }

    public static void setVisibility(boolean isVisibility) {
        if (INSTANCE == null) {
            return;
        }
        INSTANCE.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    private int iconId;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int resId) {
        iconId = resId;
        ((ImageView) findViewById(R.id.debugIconIv)).setImageResource(iconId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 恢复上次的位置
        restorePosition();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 恢复上次的位置
        restorePosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 记录最后的位置
        savePosition();
    }
}
