package com.nortanex.androidutils.util;

/**
 * Readies a typed text for sending: without the blank lines and spaces at its end.
 */
public class TextFormatter {

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
}
