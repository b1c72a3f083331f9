package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.ForbiddenUserListResp;

/**
 * The muted members of a group, filtered by the keyword (may be null).
 */
public class ForbiddenUserListReq extends BaseReq<ForbiddenUserListResp> {
    private final String mode;
    private final String groupid;
    private final String searchkey;

    public ForbiddenUserListReq(String mode, String groupId, String keyword) {
        this.mode = mode;
        this.groupid = groupId;
        this.searchkey = keyword;
    }

    @Override
    protected String path() {
        return "/mytio/group/forbiddenList.tio_x";
    }
}
