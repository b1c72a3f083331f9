// Stands in for com.bumptech.glide.Glide / RequestManager under the shortened name b, handing on
// to the real Glide 4.12.0: b(Context) = Glide.with(context); on the manager a(int|String|Uri) =
// load, h() = asBitmap, i() = asGif.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class b {
    private final RequestManager manager;

    private b(RequestManager manager) {
        this.manager = manager;
    }

    public static b b(Context context) {
        return new b(Glide.with(context));
    }

    public g<Drawable> a(int resId) {
        return new g<>(manager.load(resId));
    }

    public g<Drawable> a(String url) {
        return new g<>(manager.load(url));
    }

    public g<Drawable> a(Uri uri) {
        return new g<>(manager.load(uri));
    }

    public g<Bitmap> h() {
        return new g<>(manager.asBitmap());
    }

    public g<GifDrawable> i() {
        return new g<>(manager.asGif());
    }
}
