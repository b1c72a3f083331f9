package com.nortanex.imclient.model.body.wx.internal;

import com.nortanex.httpclient.model.response.internal.ChatListBean;

/**
 * The changed fields of a chat-list row inside an IM notice (0 and null: unchanged), and the extras
 * the sync rows lack.
 */
public class ChatItems extends ChatListBean {
    private String extraInfo;
    private int extraStatus;
    private long firstLong;
    private long secondLong;

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getExtraStatus() {
        return extraStatus;
    }

    public long getFirstLong() {
        return firstLong;
    }

    public long getSecondLong() {
        return secondLong;
    }
}
