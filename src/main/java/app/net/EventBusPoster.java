/*
 * Implements EventPoster by handing register, unregister and post to EventBus.getDefault(), so all
 * callers share that one bus.
 */
package app.net;

import org.greenrobot.eventbus.EventBus;

public class EventBusPoster implements EventPoster {
    @Override
    public void unregister(Object subscriber) {
        // Only unregister skips a null subscriber; register and post forward their argument
        // unchecked.
        if(subscriber == null) return;
        EventBus.getDefault().unregister(subscriber);
    }

    @Override
    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    @Override
    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
