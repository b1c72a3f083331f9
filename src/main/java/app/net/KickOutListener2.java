package app.net;

/**
 * Called on kick-out with a title and whether retrying is allowed.
 */
public interface KickOutListener2 {
    void onKickOut(String title, boolean canRetry);
}
