package com.nortanex.imclient.event;

/**
 * A conversation's chat background was changed or reset on the server.
 */
public class BackgroundChangedEvent {
    public final String type;

    public BackgroundChangedEvent(String type) {
        this.type = type;
    }
}
