/*
 * Resizes the activity's content view to the visible window height while the soft keyboard is up.
 * A global layout listener compares the visible display frame with the content frame on each pass,
 * and when the visible height changes it sets the first content child's layout height to the
 * shrunk value or back to -1 (MATCH_PARENT). attach must run after the content view is set, since
 * the constructor reads child 0 of android.R.id.content.
 */
package com.jalnetra.michat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘弹起或收起时调整内容区域的高度
 */
public class KeyboardAdjuster {
    private View contentView;
    private int statusBarHeight = 0;
    /**
     * Last visible height acted on; layout passes that leave it unchanged do nothing.
     */
    private int lastVisibleHeight = 0;
    private int extraOffset = 0;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardAdjuster(final Activity activity) {
        statusBarHeight = getStatusBarHeight(activity);
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootViewHeight = content.getRootView().getHeight();
                int contentHeight = content.getHeight();
                int newVisibleHeight = getVisibleHeight();
                if (newVisibleHeight != lastVisibleHeight) {
                    lastVisibleHeight = newVisibleHeight;
                    // 如果高度变小了
                    int decrease = contentHeight - newVisibleHeight;
                    // In multi-window mode any shrink is applied as is, without the keyboard
                    // threshold or the status bar term.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                        if (decrease > 0) {
                            applyContentHeight(contentHeight - decrease);
                        } else {
                            applyContentHeight(-1);
                        }
                    } else {
                        // 认为键盘弹出
                        if (decrease > contentHeight / 4) {
                            int contentLayoutHeight;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                contentLayoutHeight = contentHeight - decrease + statusBarHeight;
                            } else {
                                contentLayoutHeight = contentHeight - decrease;
                            }
                            applyContentHeight(contentLayoutHeight);
                        } else {
                            // 认为键盘隐藏
                            applyContentHeight(-1);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取内容框的高度, 不包括键盘
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Activity activity) {
        return getDimenPixelSize(activity, "status_bar_height");
    }

    /**
     * 获取系统 dimen 资源的像素值
     */
    private static int getDimenPixelSize(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int identifier = context.getResources().getIdentifier(name, "dimen", "android");
        return context.getResources().getDimensionPixelSize(identifier);
    }

    /**
     * 修改内容高度
     */
    private void applyContentHeight(int h) {
        // Skips requestLayout when the height is already set, so repeated layout passes don't
        // start new ones.
        if (contentLayoutParams.height != h) {
            contentLayoutParams.height = h;
            contentView.requestLayout();
        }
    }

    /**
     * No reference is kept; the registered listener holds the instance for as long as the view
     * tree holds the listener.
     */
    public static void attach(Activity activity) {
        new KeyboardAdjuster(activity);
    }

}
