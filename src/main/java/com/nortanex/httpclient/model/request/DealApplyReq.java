package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.DealApplyResp;

/**
 * Agrees to a friend request; the remark name is given to the new friend.
 */
public class DealApplyReq extends BaseReq<DealApplyResp> {
    private final String applyid;
    private final String remarkname;

    public DealApplyReq(String applyid, String remarkname) {
        this.applyid = applyid;
        this.remarkname = remarkname;
    }

    @Override
    protected String path() {
        return "/mytio/friend/deal.tio_x";
    }
}
