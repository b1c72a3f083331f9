/*
 * Holds a group id and the new introduction text, both final, for the intro endpoint; the server's
 * answer is read as a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * The group's introduction (owner and managers).
 */
public class ModifyIntroReq extends BaseReq<String> {
    private final String groupid;
    private final String intro;

    public ModifyIntroReq(String groupId, String intro) {
        this.groupid = groupId;
        this.intro = intro;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifyIntro.tio_x";
    }
}
