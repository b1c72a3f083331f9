/*
 * Turns the history choice into the server's code for one group and names the endpoint; the answer
 * is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether new members see the earlier messages (historyflag 1) or not (2).
 */
public class ModifyJoinHistoryFlagReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifyJoinHistoryFlagReq(boolean historyVisible, String groupId) {
        this.groupid = groupId;
        // The order is reversed from a plain true-is-1 reading: historyVisible=false stores 2.
        this.flag = historyVisible ? 1 : 2;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyJoinHistory.tio_x";
    }
}
