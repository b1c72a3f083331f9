package com.nortanex.imclient.client;

/**
 * State of the socket held by BaseClient.
 */
public enum IMState {
    CONNECTING, CONNECTED, DISCONNECTED, ERROR
}
