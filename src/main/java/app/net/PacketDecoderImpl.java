package app.net;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Short command + UTF-8 JSON body to ImPacket; the body class comes from the command
 * (ChatMessageFactory). Unknown commands keep the JSON text as body.
 */
public class PacketDecoderImpl implements PacketDecoder<ImPacket> {
    private final JsonCodec codec = new GsonJsonCodec();

    @Override
    public ImPacket decode(ByteBuffer data) {
        short command = data.getShort();
        String json = StandardCharsets.UTF_8.decode(data).toString();
        Class<?> type = ChatMessageFactory.bodyClass(command);
        return new ImPacket(command, type == null ? json : codec.fromJson(json, type));
    }
}
