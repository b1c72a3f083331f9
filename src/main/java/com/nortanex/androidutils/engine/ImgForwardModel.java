/*
 * Serializable pair of a message id and a chat link id. ImageViewerHelper reads both to post a
 * forward event and skips the event when either is null.
 */
package com.nortanex.androidutils.engine;

import java.io.Serializable;

public class ImgForwardModel implements Serializable {

    private String id = null;//转发消息id
    private String chatLinkId = null;//转发链接id

    public String getChatLinkId() {
        return chatLinkId;
    }

    public String getId() {
        return id;
    }

    public void setChatLinkId(String chatLinkId) {
        this.chatLinkId = chatLinkId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
