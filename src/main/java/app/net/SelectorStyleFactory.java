/*
 * Supplies the picture picker's look: each call to create builds a new PictureSelectorStyle with
 * its defaults.
 */
package app.net;

import android.content.Context;

import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * The look of the picture picker.
 */
public class SelectorStyleFactory {
    private final Context context;

    public SelectorStyleFactory(Context context) {
        this.context = context;
    }

    public PictureSelectorStyle create() {
        return new PictureSelectorStyle();
    }
}
