package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether members may not leave the group (exitflag 2) or may (1).
 */
public class ModifyBanExitReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyBanExitReq(boolean banExit, String groupId) {
        this.groupid = groupId;
        this.flag = banExit ? 2 : 1;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyBanExit.tio_x";
    }
}
