/*
 * Builds LifecycleTransformer instances that end a stream when a lifecycle Observable emits.
 * bindUntilEvent narrows the lifecycle to one event with takeUntilEvent before wrapping it.
 */
package app.net;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

import io.reactivex.Observable;

public class LifecycleBinder {

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindToLifecycle(@Nonnull Observable<R> lifecycle) {
        // The returned transformer ends the stream at the first item the lifecycle emits, whatever
        // that item is.
        return new LifecycleTransformer<>(lifecycle);
    }

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindUntilEvent(@Nonnull Observable<R> lifecycle, @Nonnull R event) {
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        return bindToLifecycle(takeUntilEvent(lifecycle, event));
    }

    private static <R> Observable<R> takeUntilEvent(final Observable<R> lifecycle, final R event) {
        return lifecycle.filter(new PredicateFunction<R>() {
            @Override
            public boolean test(R lifecycleEvent) throws Exception {
                // Matches by equals, so only events equal to the target pass, and the bound stream
                // ends at the first one.
                return lifecycleEvent.equals(event);
            }
        });
    }
}
