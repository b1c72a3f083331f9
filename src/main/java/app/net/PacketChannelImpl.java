/*
 * Encodes an outgoing packet as a big-endian short command followed by its body as UTF-8 JSON; a
 * null body is sent as {}.
 */
package app.net;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * ImPacket to short command + UTF-8 JSON body.
 */
public class PacketChannelImpl implements PacketChannel<ImPacket> {
    private final JsonCodec codec = new GsonJsonCodec();

    @Override
    public ByteBuffer encode(ImPacket packet) {
        String json = packet.getBody() == null ? "{}" : codec.toJson(packet.getBody());
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer payload = ByteBuffer.allocate(2 + body.length);
        payload.putShort(packet.getCommand()).put(body);
        // Flipped so a reader gets the command and body from position zero.
        payload.flip();
        return payload;
    }
}
