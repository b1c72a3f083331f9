package com.nortanex.httpclient.model.response;

/**
 * The signed-in user's token and id.
 */
public class LoginResp {
    public String token;
    public int uid;
}
