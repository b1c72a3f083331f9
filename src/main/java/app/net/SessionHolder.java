package app.net;

/**
 * What this app session keeps between pages: the robot notice the QR code scanner shows.
 */
public class SessionHolder {
    public static String robotNotice;
}
