package com.nortanex.imclient.model.body.wx;

import com.nortanex.imclient.model.body.wx.internal.ChatItems;

/**
 * Body of command 738: a system notice to the user; chatItems, a chat row it changes.
 */
public class WxUserSysNtf {
    public int code;
    public ChatItems chatItems;
}
