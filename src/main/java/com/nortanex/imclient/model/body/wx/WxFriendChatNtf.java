/*
 * The fields of one private chat message as the server sends it, with getMsgResume turning its
 * content type ct and its content into a short summary through WxMessageUtils.
 */
package com.nortanex.imclient.model.body.wx;

import com.nortanex.imclient.model.body.wx.msg.WxMessageUtils;

/**
 * Body of command 603: a private chat message.
 */
public class WxFriendChatNtf {
    public int uid;
    public String mid;
    public String chatlinkid;
    public int actflag;
    public String actavatar;
    public String actname;
    public String avatar;
    public String nick;
    public int sendbysys;
    public String sysmsgkey;
    public String opernick;
    public String tonicks;
    public long t;
    public int readflag;
    public int ct;
    public String content;
    /** 1 when the sender edited the text. */
    public int edited;

    /**
     * The summary depends only on ct and content; the other fields play no part in it.
     */
    public String getMsgResume() {
        return WxMessageUtils.getMessageSummary(ct, content);
    }
}
