package com.nortanex.imclient.model.body.wx.msg;

/**
 * Content of a card message: a user (cardtype 1) or a group (2), by id, name and avatar.
 */
public class InnerMsgCard {
    public int cardtype;
    public String bizid;
    public String bizname;
    public String bizavatar;
    // a user card's remark fields (FriendRemark)
    public String remarkname;
    public String remarkdesc;
    public String remarkrealname;
    public String remarkphone;
    public String remarkemail;
    public String remarkaddress;
    public String remarkjob;
}
