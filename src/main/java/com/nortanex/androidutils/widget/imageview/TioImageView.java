package com.nortanex.androidutils.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nortanex.androidutils.engine.GlideImageLoader;

import app.net.ApiConfig;

/**
 * ImageView that loads pictures of the API server by path or full URL.
 */
public class TioImageView extends AppCompatImageView {
    private String boundUrl;

    public TioImageView(Context context) {
        super(context);
    }

    public TioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        GlideImageLoader.getInstance().loadUrl(getContext(), ApiConfig.toFullUrl(url), this);
    }

    /**
     * A picture file on the device.
     */
    public void loadFile(String path) {
        Glide.with(this).load(new java.io.File(path)).into(this);
    }

    public void loadAvatar(String url) {
        loadUrl(url);
    }

    /**
     * The picture with its corners rounded by the radius (dp).
     */
    public void loadImage(String url, float radius) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        int radiusPx = Math.max(1, Math.round(radius * getResources().getDisplayMetrics().density));
        Glide.with(this).load(ApiConfig.toFullUrl(url))
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radiusPx))
                .into(this);
    }

    /**
     * The picture drawn blurred: shrunk by the radius and stretched back by the view.
     */
    public void loadBlur(String url, float radius) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(this).asBitmap().load(ApiConfig.toFullUrl(url)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int scale = Math.max(1, Math.round(radius));
                int width = Math.max(1, resource.getWidth() / scale);
                int height = Math.max(1, resource.getHeight() / scale);
                setImageBitmap(Bitmap.createScaledBitmap(resource, width, height, true));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Remembers the URL this view shows; with clearOld, a view bound to another URL before (a
     * recycled list cell) drops its old picture until the new one is loaded.
     */
    public void bindImageUrl(String url, boolean clearOld) {
        if (clearOld && !TextUtils.equals(url, boundUrl)) {
            setImageDrawable(null);
        }
        boundUrl = url;
    }

    /**
     * Loads the picture and sizes the view to its proportions (width x height pixels of the
     * picture), at most 150dp a side.
     */
    public void loadWithSize(String url, int width, int height) {
        int max = (int) (150 * getResources().getDisplayMetrics().density);
        float scale = Math.min(1f, (float) max / Math.max(1, Math.max(width, height)));
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = Math.max(1, Math.round(width * scale));
            lp.height = Math.max(1, Math.round(height * scale));
            setLayoutParams(lp);
        } else {
            setLayoutParams(new android.view.ViewGroup.LayoutParams(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))));
        }
        loadUrl(url);
    }
}
