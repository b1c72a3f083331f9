/*
 * Holds the other user's uid, set once at construction, and names the friend-delete endpoint; the
 * answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Ends the friendship with the user.
 */
public class DelFriendReq extends BaseReq<String> {
    private final String uid;

    public DelFriendReq(String uid) {
        this.uid = uid;
    }

    @Override
    protected String path() {
        return "/mytio/friend/delete.tio_x";
    }
}
