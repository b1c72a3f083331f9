package app.net;

/**
 * The signed-in user (see NetApp).
 */
public class CurrentUser {

    public static long getId() {
        return NetApp.getUserId();
    }

    public static long getUid() {
        return NetApp.getUserId();
    }
}
