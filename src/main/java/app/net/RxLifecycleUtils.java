/*
 * Composes Observables to run on the IO scheduler, deliver on the Android main thread and end when
 * the hosting activity is destroyed. bindLifecycle returns the transformer, bindMainThread sets
 * the threads, and bindUntilDestroy attaches the destroy binding when the context is an
 * RxLifecycle activity.
 */
package app.net;

import android.content.Context;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxLifecycleUtils {
    /**
     * 判断绑定那个生命周期 并添加 compose 操作符
     */
    @SuppressWarnings("unchecked")
    private static <T> ObservableSource<T> bindUntilDestroy(Context view, Observable<T> observable) {
        LifecycleTransformer<T> tLifecycleTransformer;
        // Each supported RxLifecycle activity base type is checked in turn, binding to its DESTROY
        // event.
        if (view instanceof RxActivity) {
            tLifecycleTransformer = ((RxActivity) view).bindUntilEvent(ActivityEvent.DESTROY);
        } else if ((view instanceof RxFragmentActivity)) {
            tLifecycleTransformer = ((RxFragmentActivity) view).bindUntilEvent(ActivityEvent.DESTROY);
        } else if (view instanceof RxAppCompatActivity) {
            tLifecycleTransformer = ((RxAppCompatActivity) view).bindUntilEvent(ActivityEvent.DESTROY);
        } else {
            // Any other context, including null, gets the threads set but no lifecycle binding.
            return observable;
        }
        return observable.compose(tLifecycleTransformer);
    }

    /**
     * 绑定生命周期
     */
    public static <T> ObservableTransformer<T, T> bindLifecycle(final Context rxActivity) {
        // Meant for compose, so callers get the threading and lifecycle binding in one step.
        return observable -> bindMainThread(rxActivity, observable);
    }

    @SuppressWarnings("unchecked")
    private static ObservableSource bindMainThread(Context view, Observable observable) {
        // The destroy binding is applied after observeOn, so it acts on the stream as delivered on
        // the main thread.
        return bindUntilDestroy(view,
                observable.subscribeOn(SchedulerProvider.io())//io线程
                        .observeOn(AndroidSchedulers.mainThread())//主线程
        );
    }
}
