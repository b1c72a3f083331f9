package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether each of the users (uids, comma separated) is online: [{uid, online}].
 */
public class QueryOnlineReq extends BaseReq<Object> {
    private final String uids;

    public QueryOnlineReq(String uids) {
        this.uids = uids;
    }

    @Override
    protected String path() {
        return "/mytio/user/online.tio_x";
    }
}
