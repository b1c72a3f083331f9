package app.net;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Packet2 to short command + UTF-8 JSON body.
 */
public class PacketChannelImpl implements PacketChannel<Packet2> {
    private final JsonCodec codec = new GsonJsonCodec();

    @Override
    public ByteBuffer encode(Packet2 packet) {
        String json = packet.c() == null ? "{}" : codec.toJson2(packet.c());
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer payload = ByteBuffer.allocate(2 + body.length);
        payload.putShort(packet.b()).put(body);
        payload.flip();
        return payload;
    }
}
