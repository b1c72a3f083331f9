/*
 * Singleton that wraps Glide to load resource ids, URLs, URIs, thumbnails, GIFs and blocking
 * bitmaps. loadUrl chooses between the original URL and a relay URL from RelayModeManager.
 * loadImageWithFallback then runs the request, records success or failure for the mode, and on a
 * qualifying failure posts one retry to the other URL. Unlike BrowserImageLoader, it measures time
 * with the monotonic elapsedRealtime clock and shows no progress view or failure report.
 */
package com.nortanex.androidutils.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.g;
import com.nortanex.httpclient.utils.RelayModeManager;

import app.net.ImageLoader;
import app.net.ImageOptions;
import app.net.ImageTarget;

public class GlideImageLoader implements ImageLoader {
    private static GlideImageLoader instance;

    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        // Checks again inside the class lock, so two threads that both pass the first null check
        // still create only one instance.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadResource(Context context, int resId, ImageView imgView) {
        com.bumptech.glide.Glide.with(context).load(resId).apply(ImageOptions.defaultOptions()).into(imgView);
    }

    /**
     * Plain Glide load, without the default options or the relay fallback.
     */
    public void loadUrlDirect(Context context, String url, ImageView imgView) {
        com.bumptech.glide.Glide.with(context).load(url).into(imgView);
    }

    // 加载图片
    // mode：0 原地址，1 直连（失败后 2 中转），3 优先中转（失败后 4 原地址）
    public void loadUrl(Context context, String url, ImageView imgView) {
        String relayUrl = RelayModeManager.buildRelayUrl(url);
        if (relayUrl == null) {
            // 不支持中转，直接加载原地址
            loadImageWithFallback(context, url, url, 0, null, imgView);
        } else if (RelayModeManager.isPreferRelay()) {
            // Loads the relay URL first, with the original URL as fallback. The next branch does
            // the reverse and gets mode 1's shorter timeout.
            loadImageWithFallback(context, url, relayUrl, 3, url, imgView);
        } else {
            loadImageWithFallback(context, url, url, 1, relayUrl, imgView);
        }
    }

    // 带 fallback chain 的图片加载
    private void loadImageWithFallback(Context context, String originUrl, String loadUrl, int mode, String fallbackUrl, ImageView imgView) {
        final long startTime = SystemClock.elapsedRealtime();
        // Example: mode 1 waits 5000 ms before failing over, while modes 0, 2, 3 and 4 wait 20000
        // ms.
        int timeout = (mode == 1) ? 5000 : 20000;
        com.bumptech.glide.Glide.with(context).load(loadUrl).timeout(timeout).apply(ImageOptions.defaultOptions()).listener(new g<Drawable>() {
            @Override
            public boolean a(GlideException e, Object model, ImageTarget<Drawable> target, boolean isFirst) {
                Throwable realError = e;
                if (e != null && e.getRootCauses() != null && !e.getRootCauses().isEmpty()) {
                    realError = e.getRootCauses().get(0);
                }
                // Each failure is recorded against the current mode before the retry decision, so
                // failures of the fallback modes 2 and 4 are recorded too.
                RelayModeManager.recordModeFailure(mode, originUrl, realError, 0);
                // Mode 3 always falls back, and mode 1 falls back only for errors that isRetryable
                // accepts. Modes 0, 2 and 4 carry a null fallback and stop here.
                if (fallbackUrl != null && (mode == 3 || RelayModeManager.isRetryable(realError, 0))) {
                    int fallbackMode = (mode == 3) ? 4 : 2;
                    // Posted to the view so the new request starts only after this callback has
                    // returned.
                    imgView.post(() -> retryLoad(context, originUrl, fallbackUrl, fallbackMode, imgView));
                    return true;
                }
                return false;
            }

            private void retryLoad(Context context, String originUrl, String loadUrl, int mode, ImageView imgView) {
                try {
                    // Passes a null fallback so a failed retry ends the chain. Anything thrown
                    // while starting the retry is swallowed, and the view keeps whatever it
                    // already shows.
                    loadImageWithFallback(context, originUrl, loadUrl, mode, null, imgView);
                } catch (Throwable t) {
                }
            }

            @Override
            public boolean a(Drawable resource, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirst) {
                // Only remote loads update the mode timings, since cache hits would report
                // near-zero costs.
                if (dataSource == DataSource.REMOTE) {
                    long costMs = SystemClock.elapsedRealtime() - startTime;
                    RelayModeManager.recordModeSuccess(mode, originUrl, costMs);
                }
                return false;
            }
        }).into(imgView);
    }

    // 加载缩略图
    public void loadThumbnail(Context context, String url, ImageView imgView) {
        // Decodes at 100 by 100 pixels and skips the relay logic.
        com.bumptech.glide.Glide.with(context).load(url).override(100, 100).into(imgView);
    }

    // 加载Gif图片
    @Override
    public void loadUriAsGif(Context context, Uri uri, ImageView imgView) {
        com.bumptech.glide.Glide.with(context).asGif().load(uri).apply(ImageOptions.defaultOptions()).into(imgView);
    }

    @Override
    public void loadUriAsBitmap(Context context, Uri uri, ImageView imgView) {
        com.bumptech.glide.Glide.with(context).asBitmap().load(uri).into(imgView);
    }

    // 加载Uri
    @Override
    public void loadUri(Context context, Uri uri, ImageView imgView) {
        com.bumptech.glide.Glide.with(context).load(uri).apply(ImageOptions.defaultOptions()).into(imgView);
    }

    @Override
    public Bitmap loadBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // Blocks the caller until the bitmap is decoded at the requested size, so it cannot run on
        // the main thread. Decode failures come out as the thrown exception.
        return com.bumptech.glide.Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
