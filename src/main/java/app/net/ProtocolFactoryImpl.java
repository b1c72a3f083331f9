/*
 * Adds and strips the four-byte big-endian length prefix of each frame; read blocks until the
 * whole payload has arrived.
 */
package app.net;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Length-prefixed frames (see ProtocolFactory).
 */
public class ProtocolFactoryImpl implements ProtocolFactory {
    @Override
    public void write(OutputStream out, ByteBuffer payload) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(4 + payload.remaining());
        // A 2-byte command with a 10-byte body is prefixed 12; put consumes the payload buffer.
        frame.putInt(payload.remaining()).put(payload);
        out.write(frame.array());
        out.flush();
    }

    @Override
    public ByteBuffer read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int length = data.readInt();
        // Lengths under 2 cannot hold the command and are thrown as EOFException.
        if (length < 2) throw new EOFException("bad frame length " + length);
        byte[] payload = new byte[length];
        data.readFully(payload);
        return ByteBuffer.wrap(payload);
    }
}
