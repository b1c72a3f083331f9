package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * A user's profile, with the signed-in user's remark of them.
 */
public class UserInfoReq extends BaseReq<UserInfoResp> {
    private final String uid;

    public UserInfoReq(String uid) {
        this.uid = uid;
    }

    @Override
    protected String path() {
        return "/mytio/user/info.tio_x";
    }
}
