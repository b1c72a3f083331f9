package com.nortanex.imclient.model.body.wx;

import com.nortanex.imclient.model.body.wx.msg.WxMessageUtils;

/**
 * Body of command 607: a group chat message; f is the sender's uid.
 */
public class WxGroupChatNtf {
    public String chatlinkid;
    public int f;
    public long mid;
    public String at;
    public int actflag;
    public String actavatar;
    public String actname;
    public int sendbysys;
    public String sysmsgkey;
    public String opernick;
    public String tonicks;
    public long t;
    public String nick;
    public String avatar;
    public int ct;
    public String content;
    /** 1 when the sender edited the text. */
    public int edited;

    public String getMsgResume() {
        return WxMessageUtils.getMessageSummary(ct, content);
    }
}
