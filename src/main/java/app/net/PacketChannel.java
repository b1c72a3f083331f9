package app.net;

import java.nio.ByteBuffer;

/**
 * Turns a packet into the command and body of a frame (see ProtocolFactory); PacketDecoder does
 * the reverse.
 */
public interface PacketChannel<P extends Packet> {
    ByteBuffer encode(P packet) throws Exception;
}
