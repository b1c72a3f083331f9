/*
 * A request whose answer data is a String, carrying the id of a friend request and the reason for
 * the friend reject endpoint.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Rejects a friend request with a reason.
 */
public class RejectApplyReq extends BaseReq<String> {
    private final String applyid;
    /**
     * Stored as given; an empty or null reason is not checked here.
     */
    private final String reason;

    public RejectApplyReq(String applyid, String reason) {
        this.applyid = applyid;
        this.reason = reason;
    }

    @Override
    protected String path() {
        return "/mytio/friend/reject.tio_x";
    }
}
