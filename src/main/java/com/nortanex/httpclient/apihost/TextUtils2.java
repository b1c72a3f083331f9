/*
 * String helpers: decoding URL-safe Base64 text through a repeating XOR key and a position mask,
 * trimming, and a plain check that a string looks like an HTTP or HTTPS URL.
 */
package com.nortanex.httpclient.apihost;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class TextUtils2 {
    public static String decode(String s) {
        return decodeWithKey(s, "");
    }

    public static String decodeWithKey(String s, String keyStr) {
        if (s == null || s.trim().isEmpty()) {
            return "";
        }

        try {
            // Each decoded byte is XORed with the key byte at its index modulo the key length and
            // with the low eight bits of its index; any exception yields an empty string.
            byte[] raw = Base64.decode(s.trim(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            byte[] key = (keyStr == null || keyStr.isEmpty() ? "" : keyStr).getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[raw.length];
            for (int i = 0; i < raw.length; i++) {
                out[i] = (byte) (raw[i] ^ key[i % key.length] ^ i & 0xFF);
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception ignore) {
            return "";
        }
    }

    public static String trimTrailing(String value) {
        if (value == null) {
            return "";
        }
        String out = value.trim();
        while (out.endsWith("")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    public static boolean isHttpUrl(String value) {
        if (value == null) {
            return false;
        }
        String url = value.trim();
        return url.length() >= 10 && url.length() <= 256 && !url.contains(" ") && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
