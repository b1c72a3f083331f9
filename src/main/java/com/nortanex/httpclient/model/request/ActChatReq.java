package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.ActChatResp;

/**
 * Opens (activates) a chat: a chat removed from the list comes back to it.
 */
public class ActChatReq extends BaseReq<ActChatResp> {
    private final String chatlinkid;

    private ActChatReq(String chatlinkid) {
        this.chatlinkid = chatlinkid;
    }

    public static ActChatReq create(String chatLinkId) {
        return new ActChatReq(chatLinkId);
    }

    @Override
    protected String path() {
        return "/mytio/chat/actchat.tio_x";
    }
}
