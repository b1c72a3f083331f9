package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Binds a phone (type "2") or e-mail ("3") to the signed-in user, with the code sent to it.
 */
public class UserBindReq extends BaseReq<String> {
    private final String type;
    private final String uid;
    private final String account;
    private final String code;

    public UserBindReq(String type, String uid, String account, String code) {
        this.type = type;
        this.uid = uid;
        this.account = account;
        this.code = code;
    }

    @Override
    protected String path() {
        return "/mytio/user/bind.tio_x";
    }
}
