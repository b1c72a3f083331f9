// Stands in for org.greenrobot.eventbus.EventBus under its shortened name c, handing on to the real
// EventBus 3.2.0: a() = getDefault, a(Object) = register, c(Object) = post, d(Object) = unregister.
package org.greenrobot.eventbus;

public final class c {

    private static final c DEFAULT = new c();

    private c() {
    }

    public static c a() {
        return DEFAULT;
    }

    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void c(Object event) {
        EventBus.getDefault().post(event);
    }

    public void d(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
