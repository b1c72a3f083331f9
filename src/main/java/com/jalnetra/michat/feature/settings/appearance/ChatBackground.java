package com.jalnetra.michat.feature.settings.appearance;

import com.jalnetra.michat.util.PrefsHelper;

import app.net.CurrentUser;

/**
 * The background of all chats of the signed-in user on this device ("" for none); a friend's or
 * group's own background (kept on the server) goes before it.
 */
public class ChatBackground {

    private static String key() {
        return "chatBackground-" + CurrentUser.getId();
    }

    public static String getBackground() {
        return PrefsHelper.getString2(key(), "");
    }

    public static void setBackground(String url) {
        PrefsHelper.putString2(key(), url);
    }

    public static void clearBackground() {
        setBackground("");
    }
}
