package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A friend request to the user (touid) with a greeting.
 */
public class FriendApplyReq extends BaseReq<String> {
    private final String touid;
    private final String greet;

    public FriendApplyReq(String touid, String greet) {
        this.touid = touid;
        this.greet = greet;
    }

    @Override
    protected String path() {
        return "/mytio/friend/apply.tio_x";
    }
}
