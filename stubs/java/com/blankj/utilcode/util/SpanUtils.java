// Stand-in for com.blankj.utilcode.util.SpanUtils (AndroidUtilCode): builds styled text for a
// TextView. Shortened names: a(TextView) = with, a(CharSequence) = append, b(int) = setFontSize(px)
// of the text appended last, a() = create (sets the text on the TextView).
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

public final class SpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private int fontSize = -1;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils a(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils a(CharSequence text) {
        applyStyle();
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils b(int sizePx) {
        fontSize = sizePx;
        return this;
    }

    public SpannableStringBuilder a() {
        applyStyle();
        textView.setText(builder);
        return builder;
    }

    private void applyStyle() {
        if (fontSize != -1) {
            builder.setSpan(new AbsoluteSizeSpan(fontSize, false), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fontSize = -1;
        }
    }
}
