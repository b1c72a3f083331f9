// Stand-in for com.trello.rxlifecycle2.components.support.RxAppCompatActivity (RxLifecycle components):
// an AppCompatActivity whose bindUntilEvent returns the project's app.net.LifecycleTransformer
// (through app.net.LifecycleBinder).
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;

import app.net.LifecycleBinder;
import app.net.LifecycleTransformer;
import io.reactivex.subjects.BehaviorSubject;

public class RxAppCompatActivity extends AppCompatActivity {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return LifecycleBinder.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Only DESTROY is emitted here, unlike RxLifecycle's RxAppCompatActivity, which emits every
     * lifecycle event.
     */
    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
