package com.nortanex.imclient.model.body.wx;

import java.util.List;

/**
 * Body of command 621: a page of the group g's chat (its chat link id), oldest first; lastpage
 * when there is nothing older.
 */
public class WxGroupMsgResp {
    public int g;
    public String chatlinkid;
    public boolean lastpage;
    public List<WxGroupChatNtf> data;
}
