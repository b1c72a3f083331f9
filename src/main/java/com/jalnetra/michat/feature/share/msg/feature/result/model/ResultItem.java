/*
 * One forward target: the constructor used sets friend or group, and the other field stays null.
 */
package com.jalnetra.michat.feature.share.msg.feature.result.model;

import com.nortanex.httpclient.model.response.MailListResp;

/**
 * One forward target: a friend or a group.
 */
public class ResultItem {
    public MailListResp.Friend friend;
    public MailListResp.Group group;

    public ResultItem(MailListResp.Friend friend) {
        this.friend = friend;
    }

    public ResultItem(MailListResp.Group group) {
        this.group = group;
    }
}
