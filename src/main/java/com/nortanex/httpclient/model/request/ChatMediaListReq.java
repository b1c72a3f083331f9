package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.ChatHistorySearchResp;

/**
 * The messages of a chat of one kind, newest first: type "media" (images and videos), "file" or
 * "link" (texts with a web address); a page of size messages before the mid (0: from the newest).
 */
public class ChatMediaListReq extends BaseReq<ChatHistorySearchResp> {
    private final String chatlinkid;
    private final String type;
    private final long mid;
    private final int size;

    public ChatMediaListReq(String chatlinkid, String type, long mid, int size) {
        this.chatlinkid = chatlinkid;
        this.type = type;
        this.mid = mid;
        this.size = size;
    }

    @Override
    protected String path() {
        return "/mytio/chat/mediaList.tio_x";
    }
}
