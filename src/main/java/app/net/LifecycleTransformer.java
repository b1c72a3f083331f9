/*
 * Stream transformer that lets upstream items through until a lifecycle Observable emits.
 * Equality, hash code and text all derive from that lifecycle Observable, so two transformers over
 * the same lifecycle compare equal.
 */
package app.net;

import javax.annotation.ParametersAreNonnullByDefault;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

@ParametersAreNonnullByDefault
public final class LifecycleTransformer<T> implements ObservableTransformer<T, T> {
    final Observable<?> lifecycleObservable;
    LifecycleTransformer(Observable<?> lifecycleObservable) {
        // The null check runs here because constructors elsewhere in the package pass the
        // lifecycle in directly.
        Preconditions.checkNotNull(lifecycleObservable, "observable == null");
        this.lifecycleObservable = lifecycleObservable;
    }
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // When the lifecycle emits, upstream is disposed and downstream completes; an error from
        // the lifecycle is passed downstream.
        return upstream.takeUntil(lifecycleObservable);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LifecycleTransformer that = (LifecycleTransformer<T>) o;
        // Two transformers are equal when their lifecycle Observables are equal, matching hashCode
        // below.
        return lifecycleObservable.equals(that.lifecycleObservable);
    }
    @Override
    public int hashCode() {
        return lifecycleObservable.hashCode();
    }
    @Override
    public String toString() {
        return "LifecycleTransformer{" +
                "observable=" + lifecycleObservable +
                '}';
    }
}
