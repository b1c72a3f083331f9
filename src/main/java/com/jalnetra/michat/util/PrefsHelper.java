/*
 * Static getters and setters over one SharedPreferences file named by PREF_NAME, opened through
 * Utils.getApp() on every call. Each put makes a new editor, writes one value and commits it
 * synchronously.
 */
package com.jalnetra.michat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class PrefsHelper {
    private static String PREF_NAME = "TioPreferences";
    /**
     * Holds only the editor from the latest put; every put replaces it before use, so it carries
     * nothing between calls.
     */
    private static SharedPreferences.Editor editor;

    public static int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static long getLong2(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    private static SharedPreferences getPrefs() {
        return Utils.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString2(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putInt2(String key, int value) {
        editor = getPrefs().edit();
        editor.putInt(key, value);
        // commit writes to disk before it returns, and its success result is discarded.
        editor.commit();
    }

    public static void putLong2(String key, long value) {
        editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString2(String key, String value) {
        editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean2(String key, boolean value) {
        editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
