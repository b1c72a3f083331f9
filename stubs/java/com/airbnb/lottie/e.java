// Stands in for Lottie's com.airbnb.lottie.LottieCompositionFactory under its shortened name e:
// a(Context, url) = fromUrl, handing on to the real factory; on the task it returns, a(listener) =
// addListener and c(listener) = addFailureListener.
package com.airbnb.lottie;

import android.content.Context;

public final class e {

    private e() {
    }

    public static Task a(Context context, String url) {
        return new Task(LottieCompositionFactory.fromUrl(context, url));
    }

    public static final class Task {
        private final LottieTask<LottieComposition> task;

        Task(LottieTask<LottieComposition> task) {
            this.task = task;
        }

        public Task a(LottieListener<LottieComposition> listener) {
            task.addListener(listener);
            return this;
        }

        public Task c(LottieListener<Throwable> listener) {
            task.addFailureListener(listener);
            return this;
        }
    }
}
