package com.nortanex.imclient.model.body.wx;

import java.util.List;

/**
 * Body of command 605: a page of the private chat with touid (its chat link id), oldest first;
 * lastpage when there is nothing older.
 */
public class WxFriendMsgResp {
    public int touid;
    public String chatlinkid;
    public boolean lastpage;
    public List<WxFriendChatNtf> data;
}
