// Stand-in for com.trello.rxlifecycle2.components.support.RxFragmentActivity (RxLifecycle components):
// a FragmentActivity whose bindUntilEvent returns the project's app.net.LifecycleTransformer
// (through app.net.LifecycleBinder).
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;

import app.net.LifecycleBinder;
import app.net.LifecycleTransformer;
import io.reactivex.subjects.BehaviorSubject;

public class RxFragmentActivity extends FragmentActivity {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return LifecycleBinder.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Only DESTROY is emitted here, unlike RxLifecycle's RxFragmentActivity, which emits every
     * lifecycle event.
     */
    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
