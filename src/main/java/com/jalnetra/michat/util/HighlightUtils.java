package com.jalnetra.michat.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Colours each occurrence of a search keyword in a text.
 */
public class HighlightUtils {

    /**
     * The text with every occurrence of the keyword (ignoring case) in the colour; an empty
     * keyword leaves it plain.
     */
    public static CharSequence highlight(int color, String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        for (int start = lowerText.indexOf(lowerKeyword); start >= 0;
             start = lowerText.indexOf(lowerKeyword, start + lowerKeyword.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + lowerKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
