package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.ChangeOwnerResp;

/**
 * Hands the group over to another member (otheruid), who becomes its owner.
 */
public class ChangeOwnerReq extends BaseReq<ChangeOwnerResp> {
    private final String otheruid;
    private final String groupid;

    public ChangeOwnerReq(String otherUid, String groupId) {
        this.otheruid = otherUid;
        this.groupid = groupId;
    }

    @Override
    protected String path() {
        return "/mytio/group/changeOwner.tio_x";
    }
}
