/*
 * Turns a yes/no choice into the server's join-mode code for one group and names the endpoint; the
 * answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether joining the group needs approval (joinmode 2) or not (1).
 */
public class ModifyApplyReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyApplyReq(boolean approve, String groupId) {
        this.groupid = groupId;
        // approve=true stores 2 and false stores 1; only the int is kept, not the boolean.
        this.flag = approve ? 2 : 1;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyApply.tio_x";
    }
}
