package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether members may not chat privately with each other (friendflag 2) or may (1).
 */
public class ModifyBanP2pReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyBanP2pReq(boolean banP2p, String groupId) {
        this.groupid = groupId;
        this.flag = banP2p ? 2 : 1;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyBanP2p.tio_x";
    }
}
