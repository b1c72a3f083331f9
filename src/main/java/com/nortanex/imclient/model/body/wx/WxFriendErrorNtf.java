package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 701: an error notice; KICK_OUT ends the session.
 */
public class WxFriendErrorNtf {
    public Code code;
    public String msg;
    public boolean forced;

    public Code getCode() {
        return code;
    }

    public boolean isForced() {
        return forced;
    }

    public enum Code {
        KICK_OUT
    }
}
