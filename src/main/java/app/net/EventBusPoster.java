package app.net;

import org.greenrobot.eventbus.c;

public class EventBusPoster implements EventPoster {
    @Override
    public void unregister(Object subscriber) {
        // A null subscriber is ignored; register and post pass arguments through unchecked.
        if(subscriber == null) return;
        c.a().d(subscriber);
    }

    @Override
    public void register(Object subscriber) {
        c.a().a(subscriber);
    }

    @Override
    public void post(Object event) {
        c.a().c(event);
    }
}
