/*
 * Loads an image URL into an ImageView through Glide and keeps a progress view visible until the
 * request settles. The entry override chooses a mode and a pair of URLs, either the original or a
 * relay URL built by RelayModeManager. loadImageWithProgress starts the request with a timeout
 * that depends on the mode. Its listener records each outcome against the mode, hides the progress
 * view, and on a qualifying failure posts one retry to the other URL with no further fallback.
 */
package com.nortanex.androidutils.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.nortanex.httpclient.utils.MediaLoadReporter;
import com.nortanex.httpclient.utils.RelayModeManager;

import app.net.ImageTarget;

class BrowserImageLoader implements com.maning.imagebrowserlibrary.a {

    @Override
    public void a(Context context, String url, ImageView imageView, View progressBar, final View photoView) {
        progressBar.setVisibility(View.VISIBLE);

        String relayUrl = RelayModeManager.buildRelayUrl(url);
        int mode;
        String loadUrl, fallbackUrl;
        // Mode 0 is used when no relay URL can be built and has no fallback. Mode 3 is used when
        // relay is preferred and falls back to the original URL. Mode 1 is used otherwise and
        // falls back to the relay URL.
        if (relayUrl == null) {
            mode = 0;
            loadUrl = url;
            fallbackUrl = null;
        } else if (RelayModeManager.isPreferRelay()) {
            mode = 3;
            loadUrl = relayUrl;
            fallbackUrl = url;
        } else {
            mode = 1;
            loadUrl = url;
            fallbackUrl = relayUrl;
        }
        loadImageWithProgress(context, url, loadUrl, mode, fallbackUrl, imageView, progressBar);
    }

    private void loadImageWithProgress(Context context, String originUrl, String loadUrl, int mode, String fallbackUrl, ImageView imageView, View progressBar) {
        final long startTime = System.currentTimeMillis();
        // Mode 1 waits 5000 ms so a stalled direct load reaches its relay fallback sooner. Every
        // other mode waits 20000 ms.
        int timeout = (mode == 1) ? 5000 : 20000;
        com.bumptech.glide.Glide.with(context).load(loadUrl).timeout(timeout).listener(new com.bumptech.glide.request.g<Drawable>() {
            @Override
            public boolean a(GlideException e, Object model, ImageTarget<Drawable> target, boolean isFirst) {
                Throwable realError = e;
                // Uses the first root cause when Glide supplies one, so the mode record and the
                // retry check see the underlying error rather than the wrapper.
                if (e != null && e.getRootCauses() != null && !e.getRootCauses().isEmpty()) {
                    realError = e.getRootCauses().get(0);
                }
                RelayModeManager.recordModeFailure(mode, originUrl, realError, 0);
                // Mode 3 always retries with the original URL, while mode 1 retries only when
                // isRetryable accepts the error. Example: mode 1 fails with a retryable error, so
                // mode 2 loads the relay URL.
                if (fallbackUrl != null && (mode == 3 || RelayModeManager.isRetryable(realError, 0))) {
                    int fallbackMode = (mode == 3) ? 4 : 2;
                    // Posting to the view starts the retry after this callback returns. The retry
                    // passes a null fallback, so a second failure ends the chain and reaches the
                    // failure report below.
                    imageView.post(() -> retryLoad(context, originUrl, fallbackUrl, fallbackMode, imageView, progressBar));
                    return true;
                }
                progressBar.setVisibility(View.GONE);
                MediaLoadReporter.reportFailureWithoutCode("viewer", originUrl, realError, System.currentTimeMillis() - startTime, null);
                return false;
            }

            private void retryLoad(Context context, String originUrl, String loadUrl, int mode, ImageView imageView, View progressBar) {
                try {
                    loadImageWithProgress(context, originUrl, loadUrl, mode, null, imageView, progressBar);
                } catch (Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean a(Drawable resource, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirst) {
                progressBar.setVisibility(View.GONE);
                // Only network loads are counted as successes; results served from cache skip the
                // records.
                if (dataSource == DataSource.REMOTE) {
                    MediaLoadReporter.recordSuccess();
                    long costMs = System.currentTimeMillis() - startTime;
                    RelayModeManager.recordModeSuccess(mode, originUrl, costMs);
                }
                return false;
            }
        }).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(imageView);
    }
}
