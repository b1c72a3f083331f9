package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.LoginResp;

/**
 * Sign-in with the phone (or e-mail) and the code sent to it (AccountCodeReq).
 */
public class SmsLoginReq extends BaseReq<LoginResp> {
    private final String account;
    private final String code;

    public SmsLoginReq(String account, String code) {
        this.account = account;
        this.code = code;
    }

    @Override
    protected String path() {
        return "/mytio/login/code.tio_x";
    }
}
