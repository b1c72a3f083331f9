package com.nortanex.imclient;

import com.blankj.utilcode.util.Utils;
import com.nortanex.imclient.utils.ContextHolder;

import app.net.ChatMessageFactory;
import app.net.EventPoster;
import app.net.ReconnectingImClient;
import app.net.TokenHolder;

/**
 * The app's one IM client. After login: setHandshake(token), setLines(lines), setConfig(first
 * line), connect(); the handshake (599) goes out as soon as the socket is connected.
 */
public class ImClient extends ReconnectingImClient {
    private static volatile ImClient instance;
    private TokenHolder handshake;

    public static ImClient getInstance() {
        if (instance == null) {
            synchronized (ImClient.class) {
                if (instance == null) instance = new ImClient();
            }
        }
        return instance;
    }

    private ImClient() {
        ContextHolder.context = Utils.getApp();
    }

    @Override
    public void setHandshake(TokenHolder handshake) {
        super.setHandshake(handshake);
        this.handshake = handshake;
    }

    @Override
    public void onConnected() {
        super.onConnected();
        TokenHolder holder = handshake;
        if (holder != null) sendPacket(ChatMessageFactory.create(holder));
    }

    public EventPoster getEventPoster() {
        return getEventDispatcher();
    }

    public EventPoster getEventBus() {
        return getEventDispatcher();
    }

    public EventPoster eventBus() {
        return getEventDispatcher();
    }

    public EventPoster getEventEngine() {
        return getEventDispatcher();
    }

    /**
     * False while the app's own capture screen is up: the app going to the background then keeps
     * the connection (see setDisconnectInBackground).
     */
    public void setEnabled(boolean enabled) {
        setDisconnectInBackground(enabled);
    }
}
