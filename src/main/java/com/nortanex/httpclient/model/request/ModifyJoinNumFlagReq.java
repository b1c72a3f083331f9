/*
 * Turns the hide choice into the server's code for one group and names the endpoint; the answer is
 * read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether the member count is hidden (hidejoinnum 1) or not (0).
 */
public class ModifyJoinNumFlagReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyJoinNumFlagReq(boolean hidden, String groupId) {
        this.groupid = groupId;
        // hidden=true stores 1 and false stores 0, unlike the 1/2 codes of most sibling flag
        // requests.
        this.flag = hidden ? 1 : 0;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyJoinNum.tio_x";
    }
}
