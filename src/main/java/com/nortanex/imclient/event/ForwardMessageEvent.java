package com.nortanex.imclient.event;

/**
 * Forward messages (mids, comma separated) of a chat (from the image browser).
 */
public class ForwardMessageEvent {
    public final String chatLinkId;
    public final String mids;

    public ForwardMessageEvent(String chatLinkId, String mids) {
        this.chatLinkId = chatLinkId;
        this.mids = mids;
    }
}
