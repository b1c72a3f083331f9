/*
 * Holds a group id and the new nick name, both fixed at construction, for the group-nick endpoint;
 * the answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The signed-in user's nick name in the group.
 */
public class ModifyGroupNickReq extends BaseReq<String> {
    private final String groupid;
    private final String nick;

    public ModifyGroupNickReq(String groupId, String nick) {
        this.groupid = groupId;
        this.nick = nick;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyGroupNick.tio_x";
    }
}
