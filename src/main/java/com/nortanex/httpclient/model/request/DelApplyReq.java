/*
 * Holds one friend-request id and names the endpoint that removes it; the server's answer is read
 * as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Removes a friend request from the list.
 */
public class DelApplyReq extends BaseReq<String> {
    private final String applyid;

    /**
     * The id is fixed here and cannot change afterwards.
     */
    public DelApplyReq(String applyid) {
        this.applyid = applyid;
    }

    @Override
    protected String path() {
        return "/mytio/friend/delApply.tio_x";
    }
}
