package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 760: the client's token changed.
 */
public class WxUpdateTokenReq {
    public String token;
    public String oldtoken;

    public WxUpdateTokenReq(String token, String oldtoken) {
        this.token = token;
        this.oldtoken = oldtoken;
    }
}
