package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 604: a page of the private chat with touid, the messages before startmid (the
 * newest when null); answered with 605 {@link WxFriendMsgResp}.
 */
public class WxFriendMsgReq {
    public Integer touid;
    public Long startmid;

    public WxFriendMsgReq(Integer touid, Long startmid) {
        this.touid = touid;
        this.startmid = startmid;
    }
}
