/*
 * Turns BaseClient's protected event hooks into ClientCallback calls, posting each one as a
 * Runnable to a TaskExecutor instead of calling the callback directly. The same callback object is
 * also passed to the BaseClient constructor. Each hook takes its argument as final so the deferred
 * Runnable can capture it.
 */
package com.nortanex.imclient.client;

import java.nio.ByteBuffer;

import app.net.Packet;
import app.net.TaskExecutor;

/**
 * Forwards client events to the callback through the task executor.
 */
class DispatchingClient<P extends Packet> extends BaseClient<P> {

    private final ClientCallback<P> listener;
    private final TaskExecutor executor;

    DispatchingClient(ClientCallback<P> listener) {
        super(listener);
        this.listener = listener;
        // Each client owns its own executor, and every hook below hands its event to it rather
        // than invoking listener on the caller's stack.
        this.executor = new TaskExecutor();
    }

    @Override
    protected void onStateChanged(final IMState state) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only these four states map to callbacks; any other IMState goes to default and
                // produces no event.
                switch (state) {
                    case CONNECTING:
                        listener.onConnecting();
                        break;
                    case CONNECTED:
                        listener.onConnected();
                        break;
                    case DISCONNECTED:
                        listener.onDisconnected();
                        break;
                    case ERROR:
                        // getError() is read when the task runs, not when the state changed, so it
                        // gives the client's error at that later moment.
                        listener.onError(getError());
                        break;
                    default:
                }
            }
        });
    }

    /**
     * The same ByteBuffer object reaches the listener without copying, so its position and
     * contents are whatever they are when the task runs.
     */
    @Override
    protected void onBytesReceived(final ByteBuffer buffer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onBytesReceived(buffer);
            }
        });
    }

    @Override
    protected void onPacketSent(final P packet) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onPacketSent(packet);
            }
        });
    }

    @Override
    protected void onPacketAcknowledged(final P packet) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onPacketAcknowledged(packet);
            }
        });
    }

    @Override
    protected void onPacketDropped(final P packet) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onPacketDropped(packet);
            }
        });
    }

    @Override
    protected void onPacketReceived(final P p) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onPacketReceived(p);
            }
        });
    }

    /**
     * Heartbeats go only to ClientCallback; ClientListener has no matching method.
     */
    @Override
    protected void onHeartbeat() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onHeartbeat();
            }
        });
    }
}
