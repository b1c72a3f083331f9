package com.jalnetra.michat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.regex.Pattern;

/**
 * The emoji codes in a text ("[name]") and the app's own pictures for them. This app ships no
 * emoji pictures of its own, so every code is looked up in the downloaded pack (EmojiRegistry).
 */
public class EmojiCatalog {
    private static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]");

    public static Pattern getPattern() {
        return PATTERN;
    }

    public static Drawable getDrawable(Context context, String code) {
        return null;
    }
}
