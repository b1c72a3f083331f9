package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * 1 when the user is a friend (or the signed-in user), else 0.
 */
public class IsFriendReq extends BaseReq<Integer> {
    private final String uid;

    public IsFriendReq(String uid) {
        this.uid = uid;
    }

    @Override
    protected String path() {
        return "/mytio/friend/isFriend.tio_x";
    }
}
