package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;

/**
 * A group's info; with userflag "1" also the signed-in user's membership (groupuser).
 */
public class GroupInfoReq extends BaseReq<GroupInfoResp> {
    private final String userflag;
    private final String groupid;

    public GroupInfoReq(String userflag, String groupId) {
        this.userflag = userflag;
        this.groupid = groupId;
    }

    @Override
    protected String path() {
        return "/mytio/group/info.tio_x";
    }
}
