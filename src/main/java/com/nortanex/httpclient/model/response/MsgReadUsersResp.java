package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * Who of a group read a message: the lists with their counts, or, when the server keeps no read
 * receipts for it (enabled false), why: reason "group_too_big" (more than maxmembers members) or
 * "msg_too_old" (older than expiredays days).
 */
public class MsgReadUsersResp {
    public boolean enabled;
    public String reason;
    public int maxmembers;
    public int expiredays;
    public int readcount;
    public int unreadcount;
    public List<ReadUser> readlist;
    public List<ReadUser> unreadlist;

    public static class ReadUser {
        public String uid;
        public String nick;
        public String avatar;
        /** When it was read, as yyyy-MM-ddTHH:mm:ss. */
        public String readtime;
    }
}
