/*
 * Public set of event methods matching ClientCallback's, minus heartbeat and config;
 * ListenerRegistry.setListener takes this type.
 */
package com.nortanex.imclient.client;

import java.nio.ByteBuffer;

import app.net.Packet;

public interface ClientListener<P extends Packet> {
    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onTimeout();

    void onError(Exception error);

    void onPacketSent(P packet);

    void onPacketAcknowledged(P packet);

    void onPacketReceived(P packet);

    void onPacketDropped(P packet);

    void onBytesReceived(ByteBuffer bytes);
}
