/*
 * Holds the leaving user's uid and the group's id, both final, for the group-leave endpoint; the
 * answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The signed-in user (uid) leaves the group.
 */
public class LeaveGroupReq extends BaseReq<String> {
    /**
     * The caller must pass the signed-in user's own uid.
     */
    private final String uid;
    private final String groupid;

    public LeaveGroupReq(String uid, String groupId) {
        this.uid = uid;
        this.groupid = groupId;
    }

    @Override
    protected String path() {
        return "/mytio/group/leave.tio_x";
    }
}
