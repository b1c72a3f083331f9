/*
 * Static wrapper over one private SharedPreferences file. init must run with any Context before
 * any read or write, otherwise getPrefs throws NullPointerException. Every put and clear commits
 * synchronously on the calling thread, one change per commit.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

class PrefsStore {
    private static String prefsName = "tio_db_preferences";
    private static Context appContext;
    private static SharedPreferences.Editor editor;

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static Boolean getBoolean(String key, Boolean defValue) {
        // The Boolean default is unboxed for SharedPreferences, so a null defValue throws
        // NullPointerException.
        return getPrefs().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void clear() {
        // Removes every key in this preferences file, not just ones written through this class.
        editor = getPrefs().edit();
        editor.clear();
        editor.commit();
    }

    public static void init(Context context) {
        // Keeps the application context, so the stored reference does not hold on to the caller's
        // component.
        PrefsStore.appContext = context.getApplicationContext();
    }

    private static SharedPreferences getPrefs() {
        Objects.requireNonNull(appContext, "context is null");
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, Boolean value) {
        editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }
}
