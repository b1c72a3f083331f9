package com.jalnetra.michat.feature.browser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state for the browser's error views: online or not, an error text for the user, and
 * listeners run (on the main thread) when the network comes back.
 */
public final class ErrorFormatter {
    private static final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean watching;
    private static volatile boolean online;

    private ErrorFormatter() {
    }

    public static boolean isOnline() {
        return NetworkUtils.a();
    }

    /**
     * "HTTP 502 Bad Gateway" gives "502错误", a JSON error "解析异常：…", anything else stays.
     */
    public static String format(String err) {
        String text = err == null ? "" : err.trim();
        if (text.matches("HTTP \\d{3}.*")) {
            return text.substring(5, 8) + "错误";
        }
        if (text.contains("Json") || text.contains("JSON") || text.contains("Expected BEGIN_")) {
            return "解析异常：" + text;
        }
        return text;
    }

    public static void addNetworkListener(Runnable listener) {
        watch();
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeNetworkListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Watches the default network once; only a change from offline to online runs the listeners. */
    private static synchronized void watch() {
        if (watching) {
            return;
        }
        watching = true;
        online = isOnline();
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                boolean wasOnline = online;
                online = true;
                if (!wasOnline) {
                    mainHandler.post(ErrorFormatter::notifyListeners);
                }
            }

            @Override
            public void onLost(Network network) {
                online = false;
            }
        });
    }

    private static void notifyListeners() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
