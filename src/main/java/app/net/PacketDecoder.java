/*
 * Turns a ByteBuffer into one packet of type P, and may throw any exception.
 */
package app.net;

import java.nio.ByteBuffer;

/** 从字节缓冲区解码数据包。 */
public interface PacketDecoder<P extends Packet> {
    P decode(ByteBuffer data) throws Exception;
}
