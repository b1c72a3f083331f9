/*
 * The response body is itself the chat list, one row per chat; each row carries the same fields as
 * ChatListBean, but as public fields rather than private ones behind getters.
 */
package com.nortanex.httpclient.model.response;

import java.util.ArrayList;

/**
 * The chat (conversation) list.
 */
public class ChatListResp extends ArrayList<ChatListResp.List> {

    /**
     * Inside this file the name List means this row type, not java.util.List, so a java.util list
     * here would need its full name.
     */
    public static class List {
        public String id;
        public int chatmode;
        public int linkflag;
        public int readflag;
        public int uid;
        public int sysflag;
        public String linkid;
        public String msgresume;
        public int topflag;
        public int nodisturbflag;
        public String fromnick;
        public int notreadcount;
        public int atreadflag;
        public int viewflag;
        public String avatar;
        public String bizid;
        public String name;
        public int toreadflag;
        public int atnotreadcount;
        public String lastmsgid;
        public int lastmsguid;
        public String sendtime;
        public String sysmsgkey;
        public String opernick;
        public String tonicks;
        public String chatuptime;
        public int joinnum;
    }
}
