/*
 * Keeps the most recent applet-entry response in one volatile static field shared by the whole
 * process, and calls every registered listener whenever it is set or cleared. Listeners sit in a
 * copy-on-write list, so a listener may add or remove listeners while being notified.
 */
package com.jalnetra.michat.feature.browser;

import com.nortanex.httpclient.model.response.AppletEnterResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppletEnterCache {

    public interface AppletChangeListener {
        void onAppletChanged(AppletEnterResp resp);
    }

    private static volatile AppletEnterResp cachedResp;
    private static final List<AppletChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static AppletEnterResp getCachedResp() {
        return cachedResp;
    }

    public static String getHomeUrl() {
        AppletEnterResp resp = cachedResp;
        if (resp == null || resp.homeUrl == null) return "";
        return resp.homeUrl.trim();
    }

    public static boolean hasResp() {
        return cachedResp != null;
    }

    public static void updateResp(AppletEnterResp resp) {
        // A null response is ignored, so only clear() empties the cache and sends listeners null.
        if (resp == null) return;
        cachedResp = resp;
        notifyChanged(resp);
    }

    public static void clear() {
        // Clearing an already empty cache sends no notification.
        if (cachedResp == null) return;
        cachedResp = null;
        notifyChanged(null);
    }

    public static void addListener(AppletChangeListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public static void removeListener(AppletChangeListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    private static void notifyChanged(AppletEnterResp resp) {
        for (AppletChangeListener listener : listeners) {
            // A throwing listener is skipped so the rest still hear the change.
            try {
                listener.onAppletChanged(resp);
            } catch (Throwable ignore) {
            }
        }
    }
}
