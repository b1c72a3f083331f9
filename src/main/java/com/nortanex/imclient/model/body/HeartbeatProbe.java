package com.nortanex.imclient.model.body;

/**
 * Body of command 790: heartbeat and RTT probe; the server echoes t.
 */
public class HeartbeatProbe {
    public long t;
}
