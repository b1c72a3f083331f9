/*
 * Holds a group id and the new group name, both fixed at construction, for the rename endpoint;
 * the answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Renames the group (owner only).
 */
public class ModifyNameReq extends BaseReq<String> {
    private final String groupid;
    private final String name;

    public ModifyNameReq(String groupId, String name) {
        this.groupid = groupId;
        this.name = name;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyName.tio_x";
    }
}
