package com.nortanex.imclient.event;

import android.graphics.Bitmap;

/**
 * Share a picture (from the image browser) with a friend.
 */
public class ShareImageEvent {
    public final Bitmap bitmap;

    public ShareImageEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
