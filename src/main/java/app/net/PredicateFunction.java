package app.net;

import io.reactivex.functions.Predicate;

/**
 * RxJava's Predicate under the name LifecycleBinder gives it.
 */
public interface PredicateFunction<T> extends Predicate<T> {
}
