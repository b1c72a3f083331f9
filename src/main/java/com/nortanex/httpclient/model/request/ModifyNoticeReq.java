/*
 * Holds a group id and the new notice text, both final, for the notice endpoint; the server's
 * answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The group's notice (owner and managers).
 */
public class ModifyNoticeReq extends BaseReq<String> {
    private final String groupid;
    private final String notice;

    public ModifyNoticeReq(String groupId, String notice) {
        this.groupid = groupId;
        this.notice = notice;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyNotice.tio_x";
    }
}
