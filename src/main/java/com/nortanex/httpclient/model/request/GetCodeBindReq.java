package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A code sent to a phone (type "2") or e-mail ("3") that is to be bound to an account; token is
 * the captcha's.
 */
public class GetCodeBindReq extends BaseReq<String> {
    private final String token;
    private final String type;
    private final String account;

    public GetCodeBindReq(String token, String type, String account) {
        this.token = token;
        this.type = type;
        this.account = account;
    }

    @Override
    protected String path() {
        return "/mytio/user/bindCode.tio_x";
    }
}
