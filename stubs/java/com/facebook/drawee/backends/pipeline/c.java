// Stands in for Fresco's com.facebook.drawee.backends.pipeline.Fresco under its shortened name c:
// a() = newDraweeControllerBuilder; on the builder b(old) = setOldController, a(Uri) = setUri,
// a(boolean) = setAutoPlayAnimations, k() = build.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public final class c {

    private c() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private Uri uri;
        private boolean autoPlay;

        public Builder b(DraweeController oldController) {
            return this;
        }

        public Builder a(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder a(boolean autoPlayAnimations) {
            this.autoPlay = autoPlayAnimations;
            return this;
        }

        public DraweeController k() {
            return new DraweeController(uri, autoPlay);
        }
    }
}
