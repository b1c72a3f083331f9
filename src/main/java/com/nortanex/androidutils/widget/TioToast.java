/*
 * Static helpers that pass a toast text or a string resource id to ToastUtils; show(Context,
 * String) ignores its context and calls show(String).
 */
package com.nortanex.androidutils.widget;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

/**
 * The app's short toast.
 */
public class TioToast {

    public static void show(String text) {
        ToastUtils.b(text);
    }

    public static void show(Context context, String text) {
        show(text);
    }

    public static void show(int resId) {
        ToastUtils.a(resId);
    }
}
