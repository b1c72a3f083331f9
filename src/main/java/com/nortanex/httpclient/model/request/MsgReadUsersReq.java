package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.MsgReadUsersResp;

/**
 * Who of the group has read my message mid, and who has not.
 */
public class MsgReadUsersReq extends BaseReq<MsgReadUsersResp> {
    private final String groupid;
    private final String mid;

    public MsgReadUsersReq(String groupid, String mid) {
        this.groupid = groupid;
        this.mid = mid;
    }

    @Override
    protected String path() {
        return "/mytio/chat/msgReadUsers.tio_x";
    }
}
