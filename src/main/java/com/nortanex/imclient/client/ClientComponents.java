/*
 * Supplies new packets plus the channel, decoder and protocol factory that ClientCallback inherits
 * for the client.
 */
package com.nortanex.imclient.client;

import app.net.Packet;
import app.net.PacketDecoder;
import app.net.PacketChannel;
import app.net.ProtocolFactory;

interface ClientComponents<P extends Packet> {
    P createPacket();

    PacketChannel<P> getDecoder();

    PacketDecoder<P> getEncoder();

    ProtocolFactory getFrameHandler();
}
