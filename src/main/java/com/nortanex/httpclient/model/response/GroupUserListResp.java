/*
 * Models one page of a group member list: the paging fields plus the members, each with a role
 * number, ids and nicknames. A member counts as admin only when grouprole is 1, the value the
 * sample above shows for the group owner.
 */
package com.nortanex.httpclient.model.response;

import java.util.List;

public class GroupUserListResp {

    /**
     * firstPage : true
     * lastPage : true
     * list : [{"grouprole":1,"id":"5509","nick":"群主","uid":9}]
     * memberhidden : 0
     * pageNumber : 1
     * pageSize : 2000
     * totalPage : 1
     * totalRow : 1
     */

    public boolean firstPage;
    public boolean lastPage;
    public int memberhidden;
    public int pageNumber;
    public int pageSize;
    public int totalPage;
    public int totalRow;
    public List<GroupMember> list;

    public static class GroupMember {
        /**
         * grouprole : 1
         * id : 5509
         * nick : 群主
         * uid : 9
         */

        public String avatar;
        public int grouprole;
        public String id;
        public String nick;
        public int uid;
        public String groupid;
        public String groupnick;

        public boolean isAdmin() {
            // Any other role, including the default 0, gives false.
            return grouprole == 1;
        }
    }
}
