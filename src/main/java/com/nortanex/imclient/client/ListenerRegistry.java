/*
 * Lets callers hand a ClientListener to the client for its connection and packet events.
 */
package com.nortanex.imclient.client;

import app.net.Packet;

interface ListenerRegistry<P extends Packet> {
    void setListener(ClientListener<P> listener);
}
