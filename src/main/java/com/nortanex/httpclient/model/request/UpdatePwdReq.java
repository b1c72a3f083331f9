package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A new password for the signed-in user, who gives the current one (and the bound phone / e-mail).
 */
public class UpdatePwdReq extends BaseReq<Void> {
    private final String initpwd;
    private final String newpwd;
    private final String phone;
    private final String email;

    public UpdatePwdReq(String initpwd, String newpwd, String phone, String email) {
        this.initpwd = initpwd;
        this.newpwd = newpwd;
        this.phone = phone;
        this.email = email;
    }

    @Override
    protected String path() {
        return "/mytio/user/updatePwd.tio_x";
    }
}
