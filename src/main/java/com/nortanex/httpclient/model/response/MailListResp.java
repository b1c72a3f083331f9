package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * The signed-in user's friends (fd) and groups (group), filtered by the request's keyword.
 */
public class MailListResp {
    public List<Friend> fd;
    public List<Group> group;

    public static class Friend {
        public int uid;
        public String nick;
        public String remarkname;
        public String avatar;
        public String chatindex;
    }

    public static class Group {
        public String groupid;
        public String name;
        public String avatar;
        public int joinnum;
        /**
         * 1 when the member count is hidden.
         */
        public int hidejoinnum;
        /**
         * The owner's uid.
         */
        public int uid;
    }
}
