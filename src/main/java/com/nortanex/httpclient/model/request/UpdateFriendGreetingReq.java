package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Changes the greeting of the signed-in user's friend requests; the answer's data is a message.
 */
public class UpdateFriendGreetingReq extends BaseReq<String> {
    private final String text;

    public UpdateFriendGreetingReq(String text) {
        this.text = text;
    }

    @Override
    protected String path() {
        return "/mytio/user/updateFriendGreeting.tio_x";
    }
}
