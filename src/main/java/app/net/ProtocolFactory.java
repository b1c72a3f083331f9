package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Frames on the IM socket. The wire format, both ways:
 * <pre>
 *   int   length   (big endian, bytes after this field)
 *   short command
 *   byte[] body    (UTF-8 JSON, length - 2 bytes)
 * </pre>
 * A ProtocolFactory adds and strips the length; a PacketChannel and a PacketDecoder turn a packet
 * into the rest (command + body) and back.
 */
public interface ProtocolFactory {
    void write(OutputStream out, ByteBuffer payload) throws IOException;

    /**
     * The next frame without its length, or an EOFException when the server closed the socket.
     */
    ByteBuffer read(InputStream in) throws IOException;
}
