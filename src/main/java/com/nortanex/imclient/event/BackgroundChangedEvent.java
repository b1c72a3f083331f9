package com.nortanex.imclient.event;

/**
 * A conversation's chat background was changed or reset on the server: the chat background
 * event of that conversation (type is its isGroup).
 */
public class BackgroundChangedEvent extends ChatBackgroundEvent {

    public BackgroundChangedEvent(String type) {
        super(type);
    }
}
