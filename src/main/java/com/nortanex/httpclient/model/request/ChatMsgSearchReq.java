package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.ChatHistorySearchResp;

/**
 * The messages of a chat whose text holds the keyword, newest first: a page of size messages
 * before the mid (0: from the newest).
 */
public class ChatMsgSearchReq extends BaseReq<ChatHistorySearchResp> {
    private final String chatlinkid;
    private final String keyword;
    private final long mid;
    private final int size;

    public ChatMsgSearchReq(String chatlinkid, String keyword, long mid, int size) {
        this.chatlinkid = chatlinkid;
        this.keyword = keyword;
        this.mid = mid;
        this.size = size;
    }

    @Override
    protected String path() {
        return "/mytio/chat/msgSearch.tio_x";
    }
}
