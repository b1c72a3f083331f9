package com.nortanex.httpclient.model.response;

import com.nortanex.httpclient.model.response.internal.ChatListBean;
import com.nortanex.httpclient.model.response.internal.SynItemBean;

import java.util.List;

/**
 * A chat-list sync: fullFlag 1 replaces the whole list; new rows, changed rows, and the sync to
 * acknowledge.
 */
public class SynChatResp {
    private int fullFlag;
    private List<ChatListBean> addList;
    private List<ChatListBean> updateList;
    private SynItemBean synItem;

    public int getFullFlag() {
        return fullFlag;
    }

    public List<ChatListBean> getAddList() {
        return addList;
    }

    public List<ChatListBean> getUpdateList() {
        return updateList;
    }

    public SynItemBean getSynItem() {
        return synItem;
    }
}
