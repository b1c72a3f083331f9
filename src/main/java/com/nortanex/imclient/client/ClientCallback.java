/*
 * Receives the connection, packet, raw-byte and heartbeat events that DispatchingClient forwards
 * through its task executor, and also supplies an IMConfig and the ClientComponents pieces.
 */
package com.nortanex.imclient.client;

import java.nio.ByteBuffer;

import app.net.Packet;

interface ClientCallback<P extends Packet> extends ClientComponents<P> {
    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onTimeout();

    void onError(Exception error);

    void onPacketSent(P packet);

    void onPacketAcknowledged(P packet);

    void onPacketReceived(P packet);

    void onPacketDropped(P packet);

    void onBytesReceived(ByteBuffer buffer);

    void onHeartbeat();

    IMConfig getConfig();
}
