package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A code sent to an existing account's phone or e-mail (to reset its password or sign in with
 * it); token is the captcha's.
 */
public class AccountCodeReq extends BaseReq<Void> {
    private final String token;
    private final String account;

    public AccountCodeReq(String token, String account) {
        this.token = token;
        this.account = account;
    }

    @Override
    protected String path() {
        return "/mytio/user/accountCode.tio_x";
    }
}
