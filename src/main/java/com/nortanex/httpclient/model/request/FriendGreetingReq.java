package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.FriendGreetingResp;

/**
 * The greeting the signed-in user's friend requests carry (members only).
 */
public class FriendGreetingReq extends BaseReq<FriendGreetingResp> {

    @Override
    protected String path() {
        return "/mytio/user/friendGreeting.tio_x";
    }
}
