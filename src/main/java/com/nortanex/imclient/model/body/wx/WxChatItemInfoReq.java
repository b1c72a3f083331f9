package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 708: asks for the information on one chat (answered by 709).
 */
public class WxChatItemInfoReq {
    public String chatlinkid;

    public WxChatItemInfoReq(String chatlinkid) {
        this.chatlinkid = chatlinkid;
    }
}
