/*
 * Holds one chat-list row with the same fields as ChatListResp.List, but private, each with one
 * getter in field order and none with a setter; SynChatResp carries these rows in its add and
 * update lists.
 */
package com.nortanex.httpclient.model.response.internal;

/**
 * A chat-list row as the sync response carries it.
 */
public class ChatListBean {
    private String id;
    /**
     * Int fields start at 0 and strings at null, and keep that unless the response sets them, so a
     * 0 flag or count looks the same as a missing one.
     */
    private int chatmode;
    private int linkflag;
    private int readflag;
    private int uid;
    private int sysflag;
    private String linkid;
    private String msgresume;
    private int topflag;
    private int nodisturbflag;
    private String fromnick;
    private int notreadcount;
    private int atreadflag;
    private int viewflag;
    private String avatar;
    private String bizid;
    private String name;
    private int toreadflag;
    private int atnotreadcount;
    /**
     * lastmsgid is a string but lastmsguid an int, like id and uid above, so compare each with
     * values of its own type.
     */
    private String lastmsgid;
    private int lastmsguid;
    /**
     * sendtime and chatuptime stay the strings the response sends; nothing here parses or orders
     * them.
     */
    private String sendtime;
    private String sysmsgkey;
    private String opernick;
    private String tonicks;
    private String chatuptime;
    private int joinnum;

    /**
     * Code outside this class reaches a field only through its getter, so a new field needs a
     * getter too.
     */
    public String getId() {
        return id;
    }

    public int getChatmode() {
        return chatmode;
    }

    public int getLinkflag() {
        return linkflag;
    }

    public int getReadflag() {
        return readflag;
    }

    public int getUid() {
        return uid;
    }

    public int getSysflag() {
        return sysflag;
    }

    public String getLinkid() {
        return linkid;
    }

    public String getMsgresume() {
        return msgresume;
    }

    public int getTopflag() {
        return topflag;
    }

    public int getNodisturbflag() {
        return nodisturbflag;
    }

    public String getFromnick() {
        return fromnick;
    }

    public int getNotreadcount() {
        return notreadcount;
    }

    public int getAtreadflag() {
        return atreadflag;
    }

    public int getViewflag() {
        return viewflag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBizid() {
        return bizid;
    }

    public String getName() {
        return name;
    }

    public int getToreadflag() {
        return toreadflag;
    }

    public int getAtnotreadcount() {
        return atnotreadcount;
    }

    public String getLastmsgid() {
        return lastmsgid;
    }

    public int getLastmsguid() {
        return lastmsguid;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getSysmsgkey() {
        return sysmsgkey;
    }

    public String getOpernick() {
        return opernick;
    }

    public String getTonicks() {
        return tonicks;
    }

    public String getChatuptime() {
        return chatuptime;
    }

    public int getJoinnum() {
        return joinnum;
    }
}
