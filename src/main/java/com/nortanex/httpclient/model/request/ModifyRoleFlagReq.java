package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether managers may manage the group (roleflag 1) or only the owner (2).
 */
public class ModifyRoleFlagReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyRoleFlagReq(boolean open, String groupId) {
        this.groupid = groupId;
        this.flag = open ? 1 : 2;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyRoleFlag.tio_x";
    }
}
