package com.nortanex.imclient.event;

/**
 * Posted by ImEventDispatcher when the IM connection state changes.
 */
public class StateEvent {
    public final TioState state;

    public StateEvent(TioState state) {
        this.state = state;
    }
}
