// Stands in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an image view whose hierarchy
// shows a placeholder until a controller gives it its picture (a res:///<id> Uri is that
// resource; an animated one runs when the controller asks for auto-play), with rounded corners.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends AppCompatImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        Drawable old = getDrawable();
        if (old instanceof Animatable) {
            ((Animatable) old).stop();
        }
        this.controller = controller;
        if (controller == null || controller.uri == null) {
            setImageDrawable(hierarchy.placeholder);
            return;
        }
        Uri uri = controller.uri;
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            setImageURI(uri);
        }
        Drawable shown = getDrawable();
        if (shown instanceof Animatable && controller.autoPlayAnimations) {
            ((Animatable) shown).start();
        }
    }
}
