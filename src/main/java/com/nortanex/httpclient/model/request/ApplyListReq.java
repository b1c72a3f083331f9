package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.ApplyListResp;

/**
 * The friend requests the signed-in user sent or got.
 */
public class ApplyListReq extends BaseReq<ApplyListResp> {

    @Override
    protected String path() {
        return "/mytio/friend/applyList.tio_x";
    }
}
