/*
 * Holds only the group's id, set once in the constructor; the endpoint path is the one thing the
 * subclass adds.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Dissolves the group (owner only).
 */
public class DissolveGroupReq extends BaseReq<String> {
    private final String groupid;

    public DissolveGroupReq(String groupId) {
        this.groupid = groupId;
    }

    @Override
    protected String path() {
        return "/mytio/group/dissolve.tio_x";
    }
}
