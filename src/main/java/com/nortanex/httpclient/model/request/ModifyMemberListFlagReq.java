package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether the member list is hidden from plain members (memberhidden 1) or not (0).
 */
public class ModifyMemberListFlagReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyMemberListFlagReq(boolean hidden, String groupId) {
        this.groupid = groupId;
        this.flag = hidden ? 1 : 0;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyMemberList.tio_x";
    }
}
