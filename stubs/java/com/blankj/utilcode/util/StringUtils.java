// Stand-in for com.blankj.utilcode.util.StringUtils (AndroidUtilCode).
package com.blankj.utilcode.util;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /** Null-safe: two nulls are equal, a null and a non-null are not. */
    public static boolean equals(CharSequence s1, CharSequence s2) {
        return TextUtils.equals(s1, s2);
    }
}
