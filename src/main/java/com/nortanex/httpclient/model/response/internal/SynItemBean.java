package com.nortanex.httpclient.model.response.internal;

/**
 * The id of a chat-list sync, to acknowledge once stored.
 */
public class SynItemBean {
    private int synId;

    public int getSynId() {
        return synId;
    }
}
