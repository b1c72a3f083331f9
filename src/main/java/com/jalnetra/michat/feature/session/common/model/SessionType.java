package com.jalnetra.michat.feature.session.common.model;

/**
 * The kind of chat a session screen shows: one friend, one group, or several chats at once (a
 * group send).
 */
public enum SessionType {
    P2P, GROUP, GROUPSEND
}
