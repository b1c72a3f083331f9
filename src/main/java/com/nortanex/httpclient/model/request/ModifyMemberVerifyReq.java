/*
 * Turns the invitation-verify choice into the server's code for one group and names the endpoint;
 * the answer is a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether members' invitations are verified (1) or not (2).
 */
public class ModifyMemberVerifyReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyMemberVerifyReq(boolean verify, String groupId) {
        this.groupid = groupId;
        // verify=true stores 1 and false stores 2; the int, not the boolean, is kept.
        this.flag = verify ? 1 : 2;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyMemberVerify.tio_x";
    }
}
