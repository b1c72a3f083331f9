/*
 * Holds the users a search matched, each with only its uid, nick and avatar.
 */
package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * Users found by a search.
 */
public class UserSearchResp {
    public List<ListBean> list;

    public static class ListBean {
        public int uid;
        public String nick;
        public String avatar;
    }
}
