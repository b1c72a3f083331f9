package app.net;

import android.app.Application;

/**
 * The signed-in user's id, kept in PrefsStore ("tio_db_preferences") so that it outlives a restart
 * of the app, as the database rows keyed by it do. setContext must run first.
 */
public class NetApp {
    private static final String KEY_USER_ID = "userId";

    public static void setContext(Application context) {
        PrefsStore.init(context);
    }

    public static long getUserId() {
        return PrefsStore.getLong(KEY_USER_ID, 0);
    }

    /**
     * Set at sign-in.
     */
    public static void setUserId(long userId) {
        PrefsStore.putLong(KEY_USER_ID, userId);
    }
}
