package com.lanrafen.account;

/**
 * App-wide account settings, set at start-up.
 */
public class AppInfo {
    public static String appName = "Gqondy";
    public static String loginConfig;
    public static boolean loginEnabled = true;
    public static boolean isStrictNick;
    public static boolean requireLongNick;
}
