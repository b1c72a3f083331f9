package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Sends messages (mids, comma separated) of a chat again, from me, to other chats (tochatlinkids,
 * comma separated: a friend's uid, or minus a group's id).
 */
public class MsgForwardReq extends BaseReq<String> {
    private final String chatlinkid;
    private final String mids;
    private final String tochatlinkids;

    public MsgForwardReq(String chatlinkid, String mids, String tochatlinkids) {
        this.chatlinkid = chatlinkid;
        this.mids = mids;
        this.tochatlinkids = tochatlinkids;
    }

    public static MsgForwardReq a(String chatlinkid, String mids, String tochatlinkids) {
        return new MsgForwardReq(chatlinkid, mids, tochatlinkids);
    }

    @Override
    protected String path() {
        return "/mytio/chat/msgForward.tio_x";
    }
}
