package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Tells the others of a chat what I am doing in it: action 0 stopped, 1 typing, 2 recording,
 * 3 choosing a photo, 4 a video, 5 a file.
 */
public class TypingReq extends BaseReq<String> {
    private final String chatlinkid;
    private final int action;

    public TypingReq(String chatlinkid, int action) {
        this.chatlinkid = chatlinkid;
        this.action = action;
    }

    @Override
    protected String path() {
        return "/mytio/chat/typing.tio_x";
    }
}
