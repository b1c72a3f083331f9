/*
 * Holds the chat, the message id and the new text, all fixed at construction, for the edit
 * endpoint; the answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Changes the text of a message I sent.
 */
public class MsgEditReq extends BaseReq<String> {
    private final String chatlinkid;
    /**
     * Held as a String here, while the message-list requests take mid as a long.
     */
    private final String mid;
    private final String content;

    public MsgEditReq(String chatlinkid, String mid, String content) {
        this.chatlinkid = chatlinkid;
        this.mid = mid;
        this.content = content;
    }

    @Override
    protected String path() {
        return "/mytio/chat/msgEdit.tio_x";
    }
}
