/*
 * Converts between byte arrays and strings in a named charset, returning null instead of throwing
 * when either argument is null.
 */
package com.nortanex.imclient.utils;

import java.io.UnsupportedEncodingException;

public class CharsetUtils {

    // bytes to string
    public static String bytesToString(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        String result = null;
        if (bytes != null && charsetName != null) {
            // An unknown charset name throws UnsupportedEncodingException rather than giving null.
            result = new String(bytes, charsetName);
        }
        return result;
    }

    // string to bytes
    public static byte[] stringToBytes(String string, String charsetName) throws UnsupportedEncodingException {
        byte[] bytes = null;
        if (string != null && charsetName != null) {
            bytes = string.getBytes(charsetName);
        }
        return bytes;
    }
}
