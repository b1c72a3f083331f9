package com.nortanex.imclient.event;

/**
 * The chat background was chosen: for one conversation (isGroup "2" a group, else a friend), or
 * silently (no "changed" note) for all chats.
 */
public class ChatBackgroundEvent {
    public final String isGroup;
    public final boolean silent;

    public ChatBackgroundEvent(String isGroup) {
        this(isGroup, false);
    }

    public ChatBackgroundEvent(String isGroup, boolean silent) {
        this.isGroup = isGroup;
        this.silent = silent;
    }
}
