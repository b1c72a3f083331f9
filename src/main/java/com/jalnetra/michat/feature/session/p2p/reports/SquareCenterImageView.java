/*
 * Image view whose height is forced to equal its measured width, keeping grid thumbnails square.
 * It takes the width the parent allows, then measures again using that width as the exact size for
 * both dimensions.
 */
package com.jalnetra.michat.feature.session.p2p.reports;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareCenterImageView extends ImageView {

    public SquareCenterImageView(Context context) {
        super(context);
    }

    public SquareCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCenterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only yields the allowed width; the measured height is discarded.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();

        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);

        // Passing the width spec twice makes the view square, e.g. a 300px-wide cell measures 300
        // by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
