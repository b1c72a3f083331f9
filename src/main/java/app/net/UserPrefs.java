/*
 * Keeps the notification switches as "0"/"1" strings in PrefsStore, under keys that carry the user
 * id, and reads or writes the phone and e-mail through the current user's database row.
 */
package app.net;

import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.db.table.CurrUserTable;

/**
 * The signed-in user's notification choices on this device ("1" on, "0" off), kept in PrefsStore.
 */
public class UserPrefs {
    private static final String KEY_NO_DISTURB = "noDisturb";
    private static final String KEY_VIBRATE_REMIND = "vibrateRemind";
    private static final String KEY_VOICE_REMIND = "voiceRemind";

    /**
     * The user id suffix keeps each account's switches apart: for uid 42, noDisturb is stored
     * under "noDisturb-42".
     */
    private static String key(String name) {
        return name + "-" + NetApp.getUserId();
    }

    /**
     * With no stored value, no-disturb reads as off ("0"), while vibrate and voice read as on
     * ("1").
     */
    public static String getNoDisturb() {
        return PrefsStore.getString(key(KEY_NO_DISTURB), "0");
    }

    public static void setNoDisturb(String value) {
        PrefsStore.putString(key(KEY_NO_DISTURB), value);
    }

    public static String getVibrateRemind() {
        return PrefsStore.getString(key(KEY_VIBRATE_REMIND), "1");
    }

    public static void setVibrateRemind(String value) {
        PrefsStore.putString(key(KEY_VIBRATE_REMIND), value);
    }

    public static String getVoiceRemind() {
        return PrefsStore.getString(key(KEY_VOICE_REMIND), "1");
    }

    public static void setVoiceRemind(String value) {
        PrefsStore.putString(key(KEY_VOICE_REMIND), value);
    }

    public static long getUid() {
        return NetApp.getUserId();
    }

    // the bound phone / e-mail, as the signed-in user's row (CurrUserDao) keeps them

    public static String getPhone() {
        // With no current user row, getPhone and getEmail return null, and setPhone and setEmail
        // change nothing.
        CurrUserTable user = CurrUserDao.getCurrent();
        return user == null ? null : user.getPhone();
    }

    public static void setPhone(String phone) {
        CurrUserTable user = CurrUserDao.getCurrent();
        if (user != null) {
            user.setPhone(phone);
            CurrUserDao.update(user);
        }
    }

    public static String getEmail() {
        CurrUserTable user = CurrUserDao.getCurrent();
        return user == null ? null : user.getEmail();
    }

    public static void setEmail(String email) {
        CurrUserTable user = CurrUserDao.getCurrent();
        if (user != null) {
            user.setEmail(email);
            CurrUserDao.update(user);
        }
    }
}
