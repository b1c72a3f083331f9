package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * A group's muted members.
 */
public class ForbiddenUserListResp {
    public List<GroupUserListResp.GroupMember> list;
}
