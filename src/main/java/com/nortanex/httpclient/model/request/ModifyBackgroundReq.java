package com.nortanex.httpclient.model.request;

import com.nortanex.httpclient.model.BaseReq;

/**
 * Sets the chat background of one conversation (isGroup "2": a group, else a friend); an empty
 * imageUrl resets it.
 */
public class ModifyBackgroundReq extends BaseReq<String> {
    private final String imageUrl;
    private final String uid;
    private final String isGroup;

    public ModifyBackgroundReq(String imageUrl, String uid, String isGroup) {
        this.imageUrl = imageUrl;
        this.uid = uid;
        this.isGroup = isGroup;
    }

    @Override
    protected String path() {
        return "/mytio/chat/background.tio_x";
    }
}
