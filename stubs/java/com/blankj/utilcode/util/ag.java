// Stand-in for com.blankj.utilcode.util.StringUtils (AndroidUtilCode) under its shortened name ag:
// a(CharSequence) = isEmpty, a(String) = isSpace, a(CharSequence, CharSequence) = equals,
// b(String) = null2Length0.
package com.blankj.utilcode.util;

import android.text.TextUtils;

public final class ag {

    private ag() {
    }

    public static boolean a(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, "" and text of whitespace only. */
    public static boolean a(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean a(CharSequence s1, CharSequence s2) {
        return TextUtils.equals(s1, s2);
    }

    public static String b(String s) {
        return s == null ? "" : s;
    }
}
