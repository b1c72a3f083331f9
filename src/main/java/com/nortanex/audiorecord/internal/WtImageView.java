/*
 * Extends the Fresco drawee view with a color placeholder that every constructor sets, a loader
 * that shows an image from a resource id with optional looping animation, and corner rounding.
 * Each method changes the view's drawee hierarchy or replaces its controller.
 */
package com.nortanex.audiorecord.internal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.blankj.utilcode.util.af;
import com.facebook.drawee.backends.pipeline.c;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortanex.audiorecord.R;

public class WtImageView extends SimpleDraweeView {
    public WtImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public WtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public WtImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Each constructor sets the same color; attrs is not read here.
        setPlaceholder(R.color.black_26000000);
    }

    public void loadResource(int resId, boolean autoLoopAnimation) {
        // Clears the hierarchy through b(null) before the resource is loaded.
        getHierarchy().b((Drawable) null);
        // Builds a "res" scheme Uri whose path is the decimal resource id, so that a drawable
        // resource can be passed to the controller chain as a Uri.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();

        // The new controller comes from the c.a() chain, which receives the current controller,
        // the resource Uri and the looping flag before k() completes it.
        setController(c.a()
                .b(getController())
                .a(uri)
                .a(autoLoopAnimation)
                .k());
    }

    public void setPlaceholder(int colorRes) {
        // colorRes must be a color resource id; getColor resolves it into the drawable's color.
        getHierarchy().b(new ColorDrawable(getResources().getColor(colorRes)));
    }

    public void setRoundRadius(float radius) {
        // The radius passes through af.a before it goes into RoundingParams.
        getHierarchy().a(RoundingParams.b((float) af.a(radius)));
    }
}
