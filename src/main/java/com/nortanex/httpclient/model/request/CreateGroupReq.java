package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * A new group of the signed-in user and the given friends (uids, comma separated); the name may be
 * empty. The answer is the new group's id.
 */
public class CreateGroupReq extends BaseReq<String> {
    private final String name;
    private final String uids;

    public CreateGroupReq(String name, String uids) {
        this.name = name;
        this.uids = uids;
    }

    @Override
    protected String path() {
        return "/mytio/group/create.tio_x";
    }
}
