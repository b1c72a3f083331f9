package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * An operation on messages (mids, comma separated) of a chat: oper "1" deletes them for me, "9"
 * recalls them; report() complains about one.
 */
public class MsgOperReq extends BaseReq<String> {
    private final String chatlinkid;
    private final String mids;
    private final String oper;

    public MsgOperReq(String chatlinkid, String mids, String oper) {
        this.chatlinkid = chatlinkid;
        this.mids = mids;
        this.oper = oper;
    }

    public static MsgOperReq report(String chatlinkid, String mid) {
        return new MsgOperReq(chatlinkid, mid, "report");
    }

    @Override
    protected String path() {
        return "/mytio/chat/msgOper.tio_x";
    }
}
