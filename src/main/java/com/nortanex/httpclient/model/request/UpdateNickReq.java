/*
 * Carries the new nick, stored as given, for the nick update endpoint; the answer carries no data.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Changes the signed-in user's nick.
 */
public class UpdateNickReq extends BaseReq<Void> {
    private final String nick;

    public UpdateNickReq(String nick) {
        this.nick = nick;
    }

    @Override
    protected String path() {
        return "/mytio/user/updateNick.tio_x";
    }
}
