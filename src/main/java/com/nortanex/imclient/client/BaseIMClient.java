/*
 * Relays connection and packet events from a DispatchingClient to a list of registered
 * ClientListener objects, and forwards connect, send, pause and reset calls to that client. The
 * constructor gives the connector this object as its callback, so the connector calls the on*
 * methods here, and each one fans its event out through notifyCallbacks in registration order.
 * onTimeout clears the shared listener list, config and connector, and getState then reports
 * DISCONNECTED.
 */
package com.nortanex.imclient.client;

import com.nortanex.imclient.utils.LoggerUtils;
import app.net.Preconditions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.net.Packet;

public abstract class BaseIMClient<P extends Packet> implements ClientCallback<P> {
    private IMConfig config;
    private DispatchingClient<P> connector;
    /**
     * Kept in registration order with no nulls or duplicates, as addCallback enforces.
     */
    private List</* IM listener */ClientListener<P>> callbacks;

    public BaseIMClient() {
        // Passing this registers the client as the connector's callback, which is how connector
        // events reach the on* methods below.
        this.connector = new DispatchingClient<>(this);
        this.callbacks = new ArrayList<>();

        // setDebug is static and calls a static LoggerUtils setter, so this call affects logging
        // for every client, not only this one.
        setDebug(false);
    }

    /**
     * Applies the registry's setListener to each listener by index; the size is read once, so a
     * listener added while a pass is running is not called in that pass.
     */
    private void notifyCallbacks(ListenerRegistry<P> registry) {
        for (int i = 0, size = callbacks.size(); i < size; i++)
            registry.setListener(callbacks.get(i));
    }

    // ----------------------function start----------------------

    public static void setDebug(boolean debug) {
        LoggerUtils.setEnabled(debug);
    }

    /**
     * Ignores null and any listener already present by equals, and logs the new count and list
     * only when the add succeeds.
     */
    public void addCallback(ClientListener<P> cb) {
        if (cb != null && !callbacks.contains(cb) && callbacks.add(cb))
            LoggerUtils.log(String.format(Locale.getDefault(), "IMCallback: (%d) %s", callbacks.size(), callbacks.toString()));
    }

    /**
     * Accepts null without error; the logged text comes from Preconditions.describe.
     */
    public void setConfig(IMConfig config) {
        this.config = config;
        LoggerUtils.log(Preconditions.describe(this.config, "IMConfig null"));
    }

    @Override
    public void onError(final Exception e) {
        // Every event method follows this pattern: an anonymous ListenerRegistry captures the
        // event argument and calls the matching ClientListener method, and notifyCallbacks applies
        // it to each listener.
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(/* IM listener */ClientListener<P> listener) {
                listener.onError(e);
            }
        });
    }

    @Override
    public void onBytesReceived(final ByteBuffer bb) {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(/* IM listener */ClientListener<P> listener) {
                listener.onBytesReceived(bb);
            }
        });
    }

    @Override
    public void onPacketReceived(final P packet) {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(/* IM listener */ClientListener<P> listener) {
                listener.onPacketReceived(packet);
            }
        });
    }

    @Override
    public void onConnecting() {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(ClientListener<P> listener) {
                listener.onConnecting();
            }
        });
    }

    /**
     * Null is ignored, and the log line is written only when a listener was actually removed.
     */
    public void removeCallback(ClientListener<P> cb) {
        if (cb == null) return;
        if (callbacks.remove(cb)) {
            LoggerUtils.log(String.format(Locale.getDefault(), "IMCallback: (%d) %s", callbacks.size(), callbacks.toString()));
        }
    }

    @Override
    public void onPacketDropped(final P packet) {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(ClientListener<P> listener) {
                listener.onPacketDropped(packet);
            }
        });
    }

    public void setReconnect(boolean value) {
        if (connector != null) connector.setReconnect(value);
    }

    @Override
    public void onConnected() {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(ClientListener<P> listener) {
                listener.onConnected();
            }
        });
    }

    public boolean send(P p) {
        return connector.send(p);
    }

    @Override
    public void onDisconnected() {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(ClientListener<P> listener) {
                listener.onDisconnected();
            }
        });
    }

    @Override
    public void onPacketSent(final P packet) {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(ClientListener<P> listener) {
                listener.onPacketSent(packet);
            }
        });
    }

    @Override
    public void onPacketAcknowledged(final P packet) {
        notifyCallbacks(new ListenerRegistry<P>() {
            @Override
            public void setListener(ClientListener<P> listener) {
                listener.onPacketAcknowledged(packet);
            }
        });
    }

    /**
     * Instead of relaying the timeout to listeners, clears and releases the listener list and
     * drops the config and connector; from then on getState returns DISCONNECTED and setReconnect
     * and pause do nothing.
     */
    @Override
    public void onTimeout() {
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        config = null;
        connector = null;
    }

    @Override
    public IMConfig getConfig() {
        return config;
    }

    @Override
    public void onHeartbeat() {
        // ClientListener reports no heartbeat, so nothing is relayed.
    }

    public IMState getState() {
        // Once onTimeout has cleared the connector, the client is disconnected.
        return connector == null ? IMState.DISCONNECTED : connector.getState();
    }

    /**
     * Goes through getState, so it returns false after onTimeout instead of reading a connector
     * that is no longer there.
     */
    public boolean isConnected() {
        return getState() == IMState.CONNECTED;
    }

    public void connect() throws NullPointerException { connector.connect(); }

    public void disconnect() {
        connector.disconnect();
    }

    public void pause() {
        if (connector != null) connector.pause();
    }

    public void reset() {
        connector.reset();
    }

}
