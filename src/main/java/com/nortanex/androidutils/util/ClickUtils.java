package com.nortanex.androidutils.util;

import android.view.View;

import com.jalnetra.michat.yanxun.base.ClickFilter;

/**
 * Double-tap guard: the same check as {@link ClickFilter}, under the name most callers use.
 */
public class ClickUtils {

    /**
     * False for a second tap on the same view within 600 ms.
     */
    public static boolean isValidClick(View view) {
        return ClickFilter.isRepeatedClick(view);
    }
}
