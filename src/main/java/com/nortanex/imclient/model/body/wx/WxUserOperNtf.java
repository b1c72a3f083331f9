package com.nortanex.imclient.model.body.wx;

import com.nortanex.imclient.model.body.wx.internal.ChatItems;

/**
 * Body of command 700: an operation of a user on a chat; chatItems, the changed fields of its row.
 */
public class WxUserOperNtf {
    public int oper;
    public String chatlinkid;
    public int uid;
    public String operbizdata;
    public int chatmode;
    public String actname;
    public ChatItems chatItems;
}
