package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 602: a private message to the user touid: a text (content), or a card
 * (cardtype 1 a user, 2 a group; bizid the user's or group's id).
 */
public class WxFriendChatReq {
    public String content;
    public Integer touid;
    public Integer bizid;
    public Byte cardtype;

    public WxFriendChatReq(String content, Integer touid) {
        this.content = content;
        this.touid = touid;
    }

    public WxFriendChatReq(Integer touid, Integer bizid, byte cardtype) {
        this.touid = touid;
        this.bizid = bizid;
        this.cardtype = cardtype;
    }
}
