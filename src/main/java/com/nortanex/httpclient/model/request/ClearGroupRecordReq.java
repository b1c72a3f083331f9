package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Clears the signed-in user's history of the group's chat.
 */
public class ClearGroupRecordReq extends BaseReq<String> {
    private final String groupid;

    public ClearGroupRecordReq(String groupId) {
        this.groupid = groupId;
    }

    @Override
    protected String path() {
        return "/mytio/group/clearRecord.tio_x";
    }
}
