// Stands in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy as the app calls it:
// b(Drawable) = setPlaceholderImage (shown while the view has no picture), a(RoundingParams) =
// setRoundingParams (the view is clipped to rounded corners).
package com.facebook.drawee.generic;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.facebook.drawee.view.SimpleDraweeView;

public class GenericDraweeHierarchy {
    private final SimpleDraweeView view;
    public Drawable placeholder;

    public GenericDraweeHierarchy(SimpleDraweeView view) {
        this.view = view;
    }

    public void b(Drawable placeholder) {
        this.placeholder = placeholder;
        if (view.getController() == null) {
            view.setImageDrawable(placeholder);
        }
    }

    public void a(RoundingParams params) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), params.radius);
            }
        });
        view.setClipToOutline(params.radius > 0);
    }
}
