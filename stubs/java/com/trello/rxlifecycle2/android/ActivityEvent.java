// Stand-in for com.trello.rxlifecycle2.android.ActivityEvent (RxLifecycle): the activity lifecycle
// events the Rx*Activity stand-ins emit.
package com.trello.rxlifecycle2.android;

public enum ActivityEvent {
    DESTROY
}
