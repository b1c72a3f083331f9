package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Tells the server that the sync synid is stored.
 */
public class SynAckReq extends BaseReq<String> {
    private final String synid;

    public SynAckReq(String synid) {
        this.synid = synid;
    }

    @Override
    protected String path() {
        return "/mytio/chat/synack.tio_x";
    }
}
