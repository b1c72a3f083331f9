package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A new password for the account (login name, phone or e-mail), sent to its phone or e-mail.
 */
public class RetrievePwdReq extends BaseReq<Void> {
    private final String account;

    public RetrievePwdReq(String account) {
        this.account = account;
    }

    @Override
    protected String path() {
        return "/mytio/user/retrievePwd.tio_x";
    }
}
