package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The user's consent to the service agreement and privacy policy, and the configured key.
 */
public class PrivacyConfig {
    private static final String PREFS_NAME = "tio_privacy";

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAgreed() {
        return prefs().getBoolean("agreed", false);
    }

    public static void setAgreed(boolean agreed) {
        prefs().edit().putBoolean("agreed", agreed).apply();
    }

    /**
     * Null when no key is configured.
     */
    public static String readKey() {
        return prefs().getString("key", null);
    }
}
