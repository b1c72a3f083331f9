/*
 * Turns the send-file choice into the server's code for one group and names the endpoint; the
 * answer is a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether members may send files (fileflag 1) or not (2).
 */
public class ModifySendFileFlagReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifySendFileFlagReq(boolean fileCanSend, String groupId) {
        this.groupid = groupId;
        // fileCanSend=true stores 1 and false stores 2; only the int is kept.
        this.flag = fileCanSend ? 1 : 2;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifySendFile.tio_x";
    }
}
