// Stand-in for com.blankj.utilcode.util.Utils (AndroidUtilCode): the Application, found without an
// init through ActivityThread.currentApplication(), and the activity/foreground tracking the other
// stand-ins of this package read.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Utils {

    public interface OnAppStatusChangedListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private static Application app;
    private static final LinkedList<Activity> activities = new LinkedList<>();
    private static final List<OnAppStatusChangedListener> listeners = new ArrayList<>();
    private static int startedCount;
    private static int configChanging;

    private Utils() {
    }

    public static synchronized Application getApp() {
        Application current;
        // Asks ActivityThread on every call and restarts the tracking whenever the Application
        // differs, whereas AndroidUtilCode keeps the Application once it has found it.
        try {
            current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no ActivityThread", e);
        }
        if (current == null) {
            throw new IllegalStateException("no Application yet");
        }
        if (current != app) {
            // A new Application (a new process, or a new Robolectric test): track its activities.
            app = current;
            activities.clear();
            startedCount = 0;
            configChanging = 0;
            current.registerActivityLifecycleCallbacks(new Tracker());
        }
        return app;
    }

    static synchronized Activity topActivity() {
        getApp();
        // Gives the last created or resumed activity still in the list, without checking that it
        // is alive, whereas AndroidUtilCode skips finishing or destroyed ones.
        return activities.isEmpty() ? null : activities.getLast();
    }

    static synchronized boolean isForeground() {
        getApp();
        return startedCount > 0;
    }

    static synchronized void addListener(OnAppStatusChangedListener listener) {
        getApp();
        listeners.add(listener);
    }

    static synchronized void removeListener(OnAppStatusChangedListener listener) {
        listeners.remove(listener);
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (Utils.class) {
                activities.remove(activity);
                activities.addLast(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            List<OnAppStatusChangedListener> notify;
            synchronized (Utils.class) {
                if (configChanging > 0) {
                    configChanging--;
                    startedCount++;
                    return;
                }
                if (startedCount++ != 0) {
                    return;
                }
                notify = new ArrayList<>(listeners);
            }
            for (OnAppStatusChangedListener l : notify) {
                l.onForeground(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (Utils.class) {
                activities.remove(activity);
                activities.addLast(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            List<OnAppStatusChangedListener> notify;
            synchronized (Utils.class) {
                startedCount--;
                if (activity.isChangingConfigurations()) {
                    configChanging++;
                    return;
                }
                if (startedCount != 0) {
                    return;
                }
                notify = new ArrayList<>(listeners);
            }
            for (OnAppStatusChangedListener l : notify) {
                l.onBackground(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (Utils.class) {
                activities.remove(activity);
            }
        }
    }
}
