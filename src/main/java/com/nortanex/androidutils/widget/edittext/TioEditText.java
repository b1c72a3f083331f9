package com.nortanex.androidutils.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text input.
 */
public class TioEditText extends AppCompatEditText {

    public TioEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text typed, trimmed; null when nothing is typed.
     */
    public String getSubmitText() {
        String text = getText() == null ? "" : getText().toString().trim();
        return text.isEmpty() ? null : text;
    }
}
