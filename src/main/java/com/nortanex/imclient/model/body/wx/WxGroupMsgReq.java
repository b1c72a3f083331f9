package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 620: a page of the group g's chat, the messages before startmid (the newest when
 * null); answered with 621 {@link WxGroupMsgResp}.
 */
public class WxGroupMsgReq {
    public Integer g;
    public Long startmid;

    public WxGroupMsgReq(Integer g, Long startmid) {
        this.g = g;
        this.startmid = startmid;
    }
}
