/*
 * A ScrollView whose height can be capped: when maxHeight is positive, onMeasure replaces the
 * parent's height spec with an AT_MOST spec of that size, and otherwise measures normally.
 */
package com.jalnetra.michat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView  extends ScrollView {
    /**
     * Pixels; the default 0 means no cap.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height mode is discarded, so the cap applies even when the parent asked
            // for an exact height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int height) {
        this.maxHeight = height;
        requestLayout();
    }
}
