/*
 * Keeps the app token in one volatile static field, so every thread reads the latest value.
 * setToken ignores null or empty input and stores a trimmed copy.
 */
package com.jalnetra.michat.feature.main.model;

import android.text.TextUtils;

/**
 * @describe: app的token存储
 */
public final class TokenStore {
    private static volatile String token = "";

    /**
     * 获取token
     */
    public static String getToken() {
        return token;
    }

    /**
     * 保存token
     */
    public static void setToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // A whitespace-only token passes the check but trims to "", which makes hasToken false
        // afterwards.
        TokenStore.token = token.trim();
    }

    /**
     * 含有token
     */
    public static boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }
}
