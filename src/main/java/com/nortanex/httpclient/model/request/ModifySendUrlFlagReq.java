/*
 * Turns the send-link choice into the server's code for one group and names the endpoint; the
 * answer is a String.
 */
package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Whether members may send links (urlflag 1) or not (2).
 */
public class ModifySendUrlFlagReq extends BaseReq<String> {
    private final String groupid;
    private final int flag;

    public ModifySendUrlFlagReq(boolean urlCanSend, String groupId) {
        this.groupid = groupId;
        // urlCanSend=true stores 1 and false stores 2; only the int is kept.
        this.flag = urlCanSend ? 1 : 2;
    }

    @Override
    protected String path() {
        return "/mytio/group/modifySendUrl.tio_x";
    }
}
