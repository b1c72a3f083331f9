package com.nortanex.imclient.model.body.wx;

import com.nortanex.imclient.model.body.wx.internal.ChatItems;

/**
 * Body of command 750: a group notice; chatItems, the changed fields of the group's chat row.
 */
public class WxGroupOperNtf {
    public ChatItems chatItems;
}
