package com.jalnetra.michat.feature.search.curr.all.adapter.model;

import com.nortanex.httpclient.model.response.MailListResp;

import java.util.Map;

/**
 * What a row of the All tab shows: a friend, a group, or a chat's records (as ChatRecordDao gives
 * them).
 */
public class SearchItemData {
    public MailListResp.Friend friend;
    public MailListResp.Group group;
    public Map<String, Object> msg;

    public SearchItemData(MailListResp.Friend friend) {
        this.friend = friend;
    }

    public SearchItemData(MailListResp.Group group) {
        this.group = group;
    }

    public SearchItemData(Map<String, Object> msg) {
        this.msg = msg;
    }
}
