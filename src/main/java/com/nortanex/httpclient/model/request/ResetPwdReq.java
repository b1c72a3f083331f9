package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A new password for the account, with the code sent to it (AccountCodeReq).
 */
public class ResetPwdReq extends BaseReq<Void> {
    private final String account;
    private final String code;
    private final String pwd;

    public ResetPwdReq(String account, String code, String pwd) {
        this.account = account;
        this.code = code;
        this.pwd = pwd;
    }

    @Override
    protected String path() {
        return "/mytio/user/resetPwd.tio_x";
    }
}
