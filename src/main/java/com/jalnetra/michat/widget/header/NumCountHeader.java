/*
 * A centred text view with equal padding on all sides from num_count_padding and the text_sub
 * colour. setCenterText only sets the text.
 */
package com.jalnetra.michat.widget.header;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnetra.michat.R;

/**
 * A list's footer line with a count in its centre.
 */
public class NumCountHeader extends AppCompatTextView {

    public NumCountHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.num_count_padding);
        setPadding(padding, padding, padding, padding);
        // Resources.getColor(int) takes the colour straight from the resource, without the theme.
        setTextColor(getResources().getColor(R.color.text_sub));
    }

    public void setCenterText(String text) {
        setText(text);
    }
}
