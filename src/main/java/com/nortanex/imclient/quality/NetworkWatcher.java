/*
 * Tracks whether an internet-capable network is present and which network is active, and reports
 * changes to a listener. System callbacks only record the event time and post to the main thread,
 * where scheduleNotify restarts a 300 ms debounce. When it fires, notifyTask reads the real state,
 * compares it with the recorded flag and network, stores the new values, and notifies only on a
 * connectivity change or a network switch.
 */
package com.nortanex.imclient.quality;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

/**
 * <pre>
 *     desc   : 监听系统网络变化，去抖 300ms 后通知网络断开、恢复或切换
 * </pre>
 */
public final class NetworkWatcher {
    /**
     * 网络变化回调
     */
    public interface NetworkListener {
        /**
         * @param connected       此刻是否有网
         * @param networkSwitched 是否切换了网络
         * @param reason          触发原因
         */
        void onNetworkChanged(boolean connected, boolean networkSwitched, String reason);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NetworkListener listener;
    private ConnectivityManager.NetworkCallback callback;
    private boolean connected;
    /**
     * 上次记录的活动网络，用于判断是否换网
     */
    private Network activeNetwork;
    /**
     * Overwritten by each event, so the listener sees the reason of the last event in a debounce
     * window.
     */
    private String reason = "";
    /**
     * 最近一次网络事件的时刻，-1 表示尚无
     */
    private volatile long lastEventTime = -1L;
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            boolean nowConnected = hasInternet();
            Network now = currentNetwork();
            // A switch needs connectivity both before and now plus two known, different networks,
            // as when moving from Wi-Fi to cellular within one window.
            boolean switched = nowConnected && connected
                    && now != null && activeNetwork != null
                    && !now.equals(activeNetwork);
            boolean changed = nowConnected != connected;
            connected = nowConnected;
            activeNetwork = now;
            if (changed || switched) {
                Log.i("TioConn", "网络" + (changed ? (nowConnected ? "恢复" : "断开") : "切换") + "（" + reason + "）");
                listener.onNetworkChanged(nowConnected, switched, reason);
            }
        }
    };

    public NetworkWatcher(Context context, NetworkListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.connected = hasInternet();
        this.activeNetwork = currentNetwork();
    }

    private void onNetworkEvent(String reason) {
        // Stored before the hop to the main thread so wasEventWithin sees it at once; volatile
        // makes it visible to readers on other threads.
        lastEventTime = SystemClock.elapsedRealtime();
        handler.post(() -> scheduleNotify(reason));
    }

    private void scheduleNotify(String reason) {
        this.reason = reason;
        // Removing the pending task collapses a burst of events into one check, run 300 ms after
        // the last of them.
        handler.removeCallbacks(notifyTask);
        handler.postDelayed(notifyTask, 300);
    }

    private Network currentNetwork() {
        try {
            ConnectivityManager cm = getConnectivityManager();
            return cm != null ? cm.getActiveNetwork() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Replaces the baseline that the next debounced check compares against, so only a difference
     * from this state is reported.
     */
    public void setConnected(boolean up) {
        connected = up;
        activeNetwork = currentNetwork();
    }

    public boolean hasInternet() {
        try {
            ConnectivityManager cm = getConnectivityManager();
            // Unknown cases count as connected: no manager, null capabilities or any exception
            // return true; false comes only from no active network or one lacking INTERNET.
            if (cm == null) {
                return true;
            }
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities == null
                    || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 最近一次网络事件是否在窗内
     */
    public boolean wasEventWithin(long windowMs) {
        long last = lastEventTime;
        // False until the first event; for example, an event 200 ms ago lies within a 500 ms
        // window.
        return last >= 0 && SystemClock.elapsedRealtime() - last <= windowMs;
    }

    public void register() {
        if (callback != null) {
            return;
        }
        ConnectivityManager cm = getConnectivityManager();
        if (cm == null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onNetworkEvent("onAvailable");
            }

            @Override
            public void onLost(Network network) {
                onNetworkEvent("onLost");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities nc) {
                onNetworkEvent("onCapabilitiesChanged");
            }

            @Override
            public void onBlockedStatusChanged(Network network, boolean blocked) {
                onNetworkEvent(blocked ? "系统拦网" : "系统放开");
            }
        };
        try {
            // From API 24 the callback follows the default network; older versions listen to any
            // network with the INTERNET capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cm.registerDefaultNetworkCallback(callback);
            } else {
                cm.registerNetworkCallback(
                        new NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .build(),
                        callback
                );
            }
        } catch (Exception e) {
            Log.w("TioConn", "注册网络回调失败，只能靠回前台 / 重连前实读", e);
            // Clearing the field lets a later register() try again.
            callback = null;
        }
    }

    public void unregister() {
        // Drops a debounced check and any queued scheduling step that is still waiting.
        handler.removeCallbacksAndMessages(null);
        ConnectivityManager cm = getConnectivityManager();
        if (cm != null && callback != null) {
            try {
                cm.unregisterNetworkCallback(callback);
            } catch (Exception ignored) {
            }
        }
        // Cleared even if unregistering failed, so register() can attach a fresh callback.
        callback = null;
    }
}
