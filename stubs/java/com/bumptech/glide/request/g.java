// Stands in for com.bumptech.glide.request.RequestListener under the shortened name g, on the real
// Glide 4.12.0: a(GlideException, model, target, isFirst) = onLoadFailed, a(resource, model,
// target, dataSource, isFirst) = onResourceReady, the target given as app.net.ImageTarget.
package com.bumptech.glide.request;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import app.net.ImageTarget;

public abstract class g<R> implements RequestListener<R> {

    public abstract boolean a(GlideException e, Object model, ImageTarget<R> target, boolean isFirstResource);

    public abstract boolean a(R resource, Object model, ImageTarget<R> target, DataSource dataSource, boolean isFirstResource);

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return a(e, model, new ImageTarget<>(target), isFirstResource);
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return a(resource, model, new ImageTarget<>(target), dataSource, isFirstResource);
    }
}
