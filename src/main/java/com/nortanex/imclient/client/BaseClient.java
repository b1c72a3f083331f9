/*
 * Tracks one Link at a time through the states CONNECTING, CONNECTED, ERROR and DISCONNECTED.
 * connect() starts a Link, which opens the socket, reports CONNECTED, schedules heartbeats and
 * hands each decoded frame to onPacketReceived; send() queues packets on that Link's writer. Links
 * report only through changeState, which ignores any Link that is no longer current. After a
 * failure, with reconnect on, the Link waits and then calls connect() again.
 */
package com.nortanex.imclient.client;

import com.nortanex.imclient.utils.LoggerUtils;
import com.nortanex.imclient.utils.SslSocketUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.net.Packet;
import app.net.PacketChannel;
import app.net.PacketDecoder;
import app.net.ProtocolFactory;

/**
 * The socket engine: one connection at a time to the host of the callback's IMConfig, plain TCP or
 * TLS (IMConfig.isOpenSsl), framed by the callback's ProtocolFactory, with a heartbeat packet every
 * heartBeatInterval ms. Reading runs on the connection's own thread, writing on its writer thread.
 */
abstract class BaseClient<P extends Packet> {
    private final ClientCallback<P> callback;
    /**
     * Written only under the monitor; volatile so that send() and getState() may read it without
     * the lock.
     */
    private volatile IMState state = IMState.DISCONNECTED;
    private volatile Exception error;
    private volatile boolean reconnect = true;
    private Link link;

    BaseClient(ClientCallback<P> callback) {
        this.callback = callback;
    }

    protected void onStateChanged(IMState state) {
    }

    protected void onBytesReceived(ByteBuffer buffer) {
    }

    protected void onPacketSent(P packet) {
    }

    protected void onPacketAcknowledged(P packet) {
    }

    protected void onPacketDropped(P packet) {
    }

    protected void onPacketReceived(P packet) {
    }

    protected void onHeartbeat() {
    }

    public Exception getError() {
        return error;
    }

    /**
     * Whether this engine connects again by itself, reconnectInterval ms after an error.
     */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public IMState getState() {
        return state;
    }

    public synchronized void connect() {
        // A call while connecting or connected does nothing; ERROR and DISCONNECTED both allow a
        // new Link.
        if (state == IMState.CONNECTING || state == IMState.CONNECTED) return;
        IMConfig config = callback.getConfig();
        if (config == null) return;
        link = new Link(config);
        state = IMState.CONNECTING;
        onStateChanged(IMState.CONNECTING);
        link.start();
    }

    public synchronized void disconnect() {
        close(true);
    }

    /**
     * Closes the connection without reporting it.
     */
    public synchronized void pause() {
        close(false);
    }

    /**
     * Drops the connection and connects again.
     */
    public synchronized void reset() {
        // The silent drop to DISCONNECTED lets connect() proceed from CONNECTED, so listeners see
        // only the new CONNECTING.
        close(false);
        connect();
    }

    public boolean send(P packet) {
        Link current = link;
        // True means queued, not written; a failed write comes back later through onPacketDropped.
        if (current == null || state != IMState.CONNECTED) return false;
        current.send(packet);
        return true;
    }

    private void close(boolean report) {
        Link old = link;
        // Clearing link first makes the old Link fail the from != link check, so nothing it does
        // afterwards can change the state.
        link = null;
        if (old != null) old.close();
        if (state != IMState.DISCONNECTED) {
            state = IMState.DISCONNECTED;
            // Only disconnect() reports; a state that is already DISCONNECTED is not reported
            // twice.
            if (report) onStateChanged(IMState.DISCONNECTED);
        }
    }

    private synchronized boolean changeState(Link from, IMState next, Exception cause) {
        if (from != link) return false;
        if (cause != null) {
            link = null;
            error = cause;
        }
        state = next;
        onStateChanged(next);
        return true;
    }

    private final class Link extends Thread {
        private final IMConfig config;
        private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "im-writer");
            thread.setDaemon(true);
            return thread;
        });
        private final ProtocolFactory frames = callback.getFrameHandler();
        private final PacketChannel<P> encoder = callback.getDecoder();
        /**
         * encoder turns outgoing packets into bytes for frames.write; decoder turns each frame
         * that frames.read returns into a packet.
         */
        private final PacketDecoder<P> decoder = callback.getEncoder();
        private volatile Socket socket;
        private volatile boolean closed;

        Link(IMConfig config) {
            super("im-reader");
            setDaemon(true);
            this.config = config;
        }

        @Override
        public void run() {
            try {
                Socket s = SslSocketUtils.createSocket(config.isOpenSsl());
                socket = s;
                // close() may run during socket creation; it sets closed before reading socket, so
                // either it closes this socket or this check stops the Link before connecting.
                if (closed) return;
                LoggerUtils.log("connect " + config.getRemoteIp() + ":" + config.getRemotePort() + (config.isOpenSsl() ? " (TLS)" : ""));
                SslSocketUtils.connectWithTimeout(s, new InetSocketAddress(config.getRemoteIp(), config.getRemotePort()), config.getTimeout());
                InputStream in = new BufferedInputStream(s.getInputStream());
                if (!changeState(this, IMState.CONNECTED, null)) return;
                long beat = config.getHeartBeatInterval();
                // The first heartbeat comes one interval after connecting; an interval of 0 or
                // less sends none.
                if (beat > 0) writer.scheduleWithFixedDelay(this::heartbeat, beat, beat, TimeUnit.MILLISECONDS);
                while (!closed) {
                    ByteBuffer payload = frames.read(in);
                    // The duplicate has its own position and limit, so the hook cannot move the
                    // buffer the decoder reads.
                    onBytesReceived(payload.duplicate());
                    onPacketReceived(decoder.decode(payload));
                }
            } catch (Exception e) {
                // A read unblocked by close() also lands here, where fail() returns at once
                // because closed is set.
                fail(e);
            }
        }

        private void heartbeat() {
            if (closed) return;
            send(callback.createPacket());
            onHeartbeat();
        }

        void send(P packet) {
            try {
                writer.execute(() -> {
                    try {
                        OutputStream out = socket.getOutputStream();
                        frames.write(out, encoder.encode(packet));
                        onPacketSent(packet);
                    } catch (Exception e) {
                        onPacketDropped(packet);
                        fail(e);
                    }
                });
            } catch (RejectedExecutionException closing) {
                onPacketDropped(packet);
            }
        }

        private void fail(Exception e) {
            if (closed) return;
            close();
            LoggerUtils.log("connection lost: " + e);
            // Only the first failure reports ERROR, since it clears link; a later failure from the
            // other thread fails this check.
            if (!changeState(this, IMState.ERROR, e) || !reconnect) return;
            // On the writer thread, close() has just interrupted this thread through shutdownNow;
            // clearing the flag keeps the sleep from ending at once.
            Thread.interrupted();
            try {
                Thread.sleep(config.getReconnectInterval());
            } catch (InterruptedException ignored) {
                return;
            }
            synchronized (BaseClient.this) {
                // A disconnect() or a new connect() during the wait changes the state or the link,
                // and this retry is then skipped.
                if (state == IMState.ERROR && link == null) connect();
            }
        }

        void close() {
            closed = true;
            // Stops the heartbeats and the queued writes; closing the socket then unblocks the
            // reader.
            writer.shutdownNow();
            try {
                Socket s = socket;
                if (s != null) s.close();
            } catch (Exception ignored) {
            }
        }
    }
}
