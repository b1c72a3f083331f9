/*
 * Abstracts picture loading: three calls draw a Uri into an ImageView (plain, as GIF, as bitmap),
 * and one returns a decoded bitmap of the given size.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * How the photo picker draws pictures (implemented by GlideImageLoader).
 */
public interface ImageLoader {
    void loadUri(Context context, Uri uri, ImageView imgView);

    void loadUriAsGif(Context context, Uri uri, ImageView imgView);

    void loadUriAsBitmap(Context context, Uri uri, ImageView imgView);

    Bitmap loadBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
