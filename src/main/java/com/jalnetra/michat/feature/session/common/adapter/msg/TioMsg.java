package com.jalnetra.michat.feature.session.common.adapter.msg;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgAudio;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgCard;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFaceEmotion;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFile;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgImage;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgMixed;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgVideo;

/**
 * One message of a chat as the list shows it (its fields are also its JSON): id (the mid), the
 * chat it belongs to, the sender (uid, name, avatar), the time, the content type ct with its
 * content (a text, or JSON that getContentObj reads), and whether I sent it, it is a group's, the
 * sender edited it, the peer read it, or the system sent it (a tip). A pending message is one of
 * mine that the server has not confirmed yet.
 */
public class TioMsg {
    private static final Gson GSON = new Gson();

    protected String id;
    protected String chatLinkId;
    protected String uid;
    protected String name;
    protected String avatar;
    protected long time;
    protected int ct;
    protected String content;
    protected String at;
    protected boolean sendMsg;
    protected boolean groupMsg;
    protected boolean edited;
    protected boolean read;
    protected boolean tip;
    protected transient boolean pending;
    protected transient long clientId;
    private transient Object contentObj;

    public String getId() {
        return id;
    }

    public String getChatLinkId() {
        return chatLinkId;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTime() {
        return time;
    }

    public int getCt() {
        return ct;
    }

    public String getContent() {
        return content;
    }

    public boolean isSendMsg() {
        return sendMsg;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isPending() {
        return pending;
    }

    public long getClientId() {
        return clientId;
    }

    /** The sender changed the text. */
    public void setContent(String content, boolean edited) {
        this.content = content;
        this.edited = this.edited || edited;
        this.contentObj = null;
    }

    public TioMsgType getMsgType() {
        return tip ? TioMsgType.tip : TioMsgType.ofCt(ct);
    }

    /**
     * The content read for its type: InnerMsgImage, InnerMsgVideo, InnerMsgFile, InnerMsgCard,
     * InnerMsgFaceEmotion, InnerMsgMixed or InnerMsgAudio; the text itself for the other types (null when the
     * JSON is broken).
     */
    public Object getContentObj() {
        if (contentObj == null && content != null) {
            Class<?> type = contentClass(getMsgType());
            try {
                contentObj = type == String.class ? content : GSON.fromJson(content, type);
            } catch (JsonSyntaxException broken) {
                return null;
            }
        }
        return contentObj;
    }

    private static Class<?> contentClass(TioMsgType type) {
        switch (type) {
            case image:
                return InnerMsgImage.class;
            case video:
                return InnerMsgVideo.class;
            case file:
                return InnerMsgFile.class;
            case card:
                return InnerMsgCard.class;
            case faceEmotion:
                return InnerMsgFaceEmotion.class;
            case mixed:
                return InnerMsgMixed.class;
            case audio:
                return InnerMsgAudio.class;
            default:
                return String.class;
        }
    }
}
