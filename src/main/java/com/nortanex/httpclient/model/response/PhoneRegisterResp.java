package com.nortanex.httpclient.model.response;

/**
 * The new account's id and login name.
 */
public class PhoneRegisterResp {
    public int uid;
    public String loginname;
}
