/*
 * Holds the members to remove and their group, both fixed at construction, for the kick endpoint;
 * the answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Removes members (uids, comma separated) from the group.
 */
public class KickGroupReq extends BaseReq<String> {
    /**
     * Several ids share one string: "12,34" names two members, and nothing here splits or checks
     * it.
     */
    private final String uids;
    private final String groupid;

    public KickGroupReq(String uids, String groupId) {
        this.uids = uids;
        this.groupid = groupId;
    }

    @Override
    protected String path() {
        return "/mytio/group/kick.tio_x";
    }
}
