package com.nortanex.imclient.event;

/**
 * Connection state posted to the app in a StateEvent.
 */
public enum TioState {
    CONNECTING, CONNECT, DISCONNECT, ERROR
}
