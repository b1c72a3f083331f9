// Stands in for com.bumptech.glide.RequestBuilder under the shortened name g, handing on to the
// real Glide 4.12.0: a(ImageOptions) = apply, b(int) = timeout, b(int,int) = override,
// a(request.g) = listener, a(Uri) = load, a(ImageView) = into, a(int,int) = submit.
package com.bumptech.glide;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.FutureTarget;

import app.net.ImageOptions;

public final class g<T> {
    private final RequestBuilder<T> builder;

    g(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public g<T> a(ImageOptions options) {
        return new g<>(builder.apply(options));
    }

    public g<T> b(int timeoutMs) {
        return new g<>(builder.timeout(timeoutMs));
    }

    public g<T> b(int width, int height) {
        return new g<>(builder.override(width, height));
    }

    public g<T> a(com.bumptech.glide.request.g<T> listener) {
        return new g<>(builder.listener(listener));
    }

    public g<T> a(Uri uri) {
        return new g<>(builder.load(uri));
    }

    public void a(ImageView view) {
        builder.into(view);
    }

    public FutureTarget<T> a(int width, int height) {
        return builder.submit(width, height);
    }
}
