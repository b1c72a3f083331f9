package app.net;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Untitled dialog on a transparent window, with helpers for its window's animation, size and
 * gravity; subclasses set their content in the constructor.
 */
public class BaseDialog extends android.app.Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAnimationStyle(int style) {
        getWindow().setWindowAnimations(style);
    }

    /**
     * Full width, as high as the content.
     */
    public void applyWindowLayout() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setWindowGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
}
