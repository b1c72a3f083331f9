package com.nortanex.imclient.model.body.wx;

/**
 * Body of command 606: a group message to the group g (its id, or its chat link id, minus the id):
 * a text (content, with the uids it mentions in at, comma separated), or a card (cardtype 1 a user,
 * 2 a group; bizid the user's or group's id).
 */
public class WxGroupChatReq {
    public String content;
    public Integer g;
    public String at;
    public Integer bizid;
    public Byte cardtype;

    public WxGroupChatReq(String content, Integer g, String at) {
        this.content = content;
        this.g = g;
        this.at = at;
    }

    public WxGroupChatReq(Integer g, Integer bizid, byte cardtype) {
        this.g = g;
        this.bizid = bizid;
        this.cardtype = cardtype;
    }
}
