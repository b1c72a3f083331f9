/*
 * Static mute helpers: one tests a numeric status, and the other decides whether a message is a
 * mute or unmute notice, checking its code first and its text second.
 */
package com.jalnetra.michat.feature.session.group;

import android.text.TextUtils;

import com.nortanex.imclient.model.MsgTemplate;

/**
 * 禁言辅助。
 */
public final class ForbiddenUtils {
    /**
     * Returns true only when the value is exactly 2; every other value gives false.
     */
    public static boolean isMuteStatus(int forbidden) {
        return forbidden == 2;
    }

    public static boolean isForbiddenMessage(String msgCode, String content) {
        if (msgCode != null) {
            if (MsgTemplate.forbidden.getKey().equals(msgCode)) {
                return true;
            }
            if (MsgTemplate.cancelforbidden.getKey().equals(msgCode)) {
                return true;
            }
            // 其他
            if (msgCode.toLowerCase().contains("forbidden")) {
                return true;
            }
        }

        // The text is checked only when no code matched or the code was null. Null or empty
        // content then yields false.
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("\u5df2\u88ab\u7981\u8a00")) {
                return true;
            }
            if (content.contains("\u5df2\u88ab\u89e3\u9664\u7981\u8a00")) {
                return true;
            }
            if (content.contains("\u89e3\u9664\u7981\u8a00")) {
                return true;
            }
            if (content.contains("\u88ab\u7981\u8a00")) {
                return true;
            }
        }
        return false;
    }
}
