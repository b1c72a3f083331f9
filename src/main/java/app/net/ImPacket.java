package app.net;

/**
 * An IM packet: a command number and its body object (sent and received as JSON).
 */
public class ImPacket implements Packet {
    private final short command;
    private final Object body;

    public ImPacket(short command, Object body) {
        this.command = command;
        this.body = body;
    }

    /**
     * The command number.
     */
    public short getCommand() {
        return command;
    }

    /**
     * The body.
     */
    public Object getBody() {
        return body;
    }

    @Override
    public String getType() {
        return String.valueOf(command);
    }

    @Override
    public String toString() {
        return command + " " + body;
    }
}
