package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.PhoneRegisterResp;

/**
 * A new account: phone (the account), login name and nick, password, e-mail with the code sent to
 * it, invite code and the phone's area code; empty fields are not asked for.
 */
public class PhoneRegisterReq extends BaseReq<PhoneRegisterResp> {
    private final String phone;
    private final String loginname;
    private final String nick;
    private final String pwd;
    private final String email;
    private final String invitecode;
    private final String code;
    private final String areacode;

    public PhoneRegisterReq(String phone, String loginname, String nick, String pwd, String email,
                            String invitecode, String code, String areacode) {
        this.phone = phone;
        this.loginname = loginname;
        this.nick = nick;
        this.pwd = pwd;
        this.email = email;
        this.invitecode = invitecode;
        this.code = code;
        this.areacode = areacode;
    }

    @Override
    protected String path() {
        return "/mytio/register/1.tio_x";
    }
}
