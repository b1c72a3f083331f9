// Stand-in for com.blankj.utilcode.util.ToastUtils (AndroidUtilCode): a short android.widget.Toast
// shown on the main thread (shortened names: b = showShort(text), a = showShort(resId)).
package com.blankj.utilcode.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void b(CharSequence text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }

    public static void a(@StringRes int resId) {
        b(Utils.getApp().getString(resId));
    }
}
