package app.net;

/**
 * What the "me" tab last loaded of the signed-in user, kept in PrefsStore; the uid is NetApp's.
 */
public class UserInfoStore {
    private static final String KEY_PHONE = "userPhone";
    private static final String KEY_EMAIL = "userEmail";
    private static final String KEY_EXT_DATA = "userExtData";

    public static long getUid() {
        return NetApp.getUserId();
    }

    public static void setUid(long uid) {
        NetApp.setUserId(uid);
    }

    public static void setPhone(String phone) {
        PrefsStore.putString(KEY_PHONE, phone);
    }

    public static void setEmail(String email) {
        PrefsStore.putString(KEY_EMAIL, email);
    }

    public static void setExtData(String extData) {
        PrefsStore.putString(KEY_EXT_DATA, extData);
    }
}
