package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.SynChatResp;

/**
 * The changes of the chat list since the last acknowledged sync (all of it when synid is null or
 * the server asks for a full sync).
 */
public class SynChatReq extends BaseReq<SynChatResp> {
    private final String synid;

    public SynChatReq(String synid) {
        this.synid = synid;
    }

    @Override
    protected String path() {
        return "/mytio/chat/syn.tio_x";
    }
}
