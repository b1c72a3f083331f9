package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;
import com.nortanex.httpclient.model.response.GroupUserListResp;

/**
 * One page (from "1") of a group's members, filtered by the keyword (may be null).
 */
public class GroupUserListReq extends BaseReq<GroupUserListResp> {
    private final String groupid;
    private final String pageNumber;
    private final String searchkey;

    public GroupUserListReq(String groupId, String page, String keyword) {
        this.groupid = groupId;
        this.pageNumber = page;
        this.searchkey = keyword;
    }

    @Override
    protected String path() {
        return "/mytio/group/userList.tio_x";
    }
}
