package app.net;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava schedulers RxLifecycleUtils subscribes on.
 */
public class SchedulerProvider {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
