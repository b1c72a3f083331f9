/*
 * Single-method callback taking a title string and a flag saying whether retrying is allowed.
 */
package app.net;

public interface KickOutListener {
    void onKickOut(String title, boolean canRetry);
}
