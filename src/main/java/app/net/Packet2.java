package app.net;

/**
 * An IM packet: a command number and its body object (sent and received as JSON).
 */
public class Packet2 implements Packet {
    private final short command;
    private final Object body;

    public Packet2(short command, Object body) {
        this.command = command;
        this.body = body;
    }

    /**
     * The command number.
     */
    public short b() {
        return command;
    }

    /**
     * The body.
     */
    public Object c() {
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
