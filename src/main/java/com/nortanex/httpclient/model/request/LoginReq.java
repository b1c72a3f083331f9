/*
 * Holds the login name and password exactly as given, both final, for the login endpoint; a
 * successful answer is parsed as LoginResp.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.LoginResp;

/**
 * Sign-in with account and password.
 */
public class LoginReq extends BaseReq<LoginResp> {
    private final String loginname;
    private final String pwd;

    public LoginReq(String loginname, String pwd) {
        this.loginname = loginname;
        this.pwd = pwd;
    }

    @Override
    protected String path() {
        return "/mytio/login.tio_x";
    }
}
