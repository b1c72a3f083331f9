package app.net;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the chat list: the signed-in uid, the row time format, @-mentions.
 */
public class ChatUtils {

    /**
     * A list that can grow, unlike Arrays.asList.
     */
    public static <T> List<T> asList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String getCurrUid() {
        return String.valueOf(NetApp.getUserId());
    }

    /**
     * The row's sendtime, as DateUtils.parseDate reads it.
     */
    public static String formatTime(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(t));
    }

    /**
     * @param at the mentioned uids, comma separated
     */
    public static boolean isAtUser(String at, String uid) {
        return at != null && Arrays.asList(at.split(",")).contains(uid);
    }
}
