/*
 * Null-tolerant string helpers plus a plain-text clipboard copy through the application context.
 */
package com.jalnetra.michat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.util.List;

public class StringHelper {

    public static String toSafeString(CharSequence text) {
        return text != null ? String.valueOf(text) : "";
    }

    public static String toSafeString(Object value) {
        return value != null ? String.valueOf(value) : "";
    }

    /**
     * Deletes only spaces, tabs, line feeds and carriage returns. Walking backward keeps the
     * remaining indices valid after each delete, so " a b\n" becomes "ab"; null stays null.
     */
    public static String removeWhitespace(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        for (int i = sb.length() - 1; i >= 0; i--) {
            if (' ' == sb.charAt(i) || '\n' == sb.charAt(i) || '\t' == sb.charAt(i) || '\r' == sb.charAt(i)) {
                sb.deleteCharAt(i);
            }
        }
        return sb.toString();
    }

    public static String joinWithComma(List<String> list) {
        return joinWithSeparator(list, ",");
    }

    /**
     * Returns null, not an empty string, for a null or empty list; ["a","b"] gives "a,b", and a
     * null element is appended as the text null.
     */
    public static String joinWithSeparator(List<String> list, String separator) {
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i < size - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Two nulls count as equal.
     */
    public static boolean equalsNullSafe(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Null and empty both give 0.
     */
    public static int safeLength(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        return text.length();
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label, only the text.
        ClipData clip = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(clip);
    }
}
