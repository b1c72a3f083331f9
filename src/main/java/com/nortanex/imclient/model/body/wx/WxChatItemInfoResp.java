package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 709: information on one chat.
 */
public class WxChatItemInfoResp {
    public String chatlinkid;

    @Override
    public String toString() {
        return "WxChatItemInfoResp{chatlinkid='" + chatlinkid + "'}";
    }
}
