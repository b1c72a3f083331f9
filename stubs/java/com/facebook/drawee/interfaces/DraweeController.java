// Stands in for Fresco's com.facebook.drawee.interfaces.DraweeController: what a SimpleDraweeView
// shows (the picture's Uri) and whether an animated picture plays by itself.
package com.facebook.drawee.interfaces;

import android.net.Uri;

public class DraweeController {
    public final Uri uri;
    public final boolean autoPlayAnimations;

    public DraweeController(Uri uri, boolean autoPlayAnimations) {
        this.uri = uri;
        this.autoPlayAnimations = autoPlayAnimations;
    }
}
