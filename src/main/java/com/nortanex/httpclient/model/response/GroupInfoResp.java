package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * A group and the signed-in user's membership of it.
 */
public class GroupInfoResp {
    public Group group;
    public GroupUser groupuser;
    /**
     * Uids of the group's managers.
     */
    public List<Integer> manges;

    public static class Group {
        public String id;
        public String name;
        public String avatar;
        public String intro;
        public String notice;
        /**
         * The owner's uid.
         */
        public int uid;
        public int joinnum;
        /**
         * The settings (see the Modify*Req of the group): 2 means joining needs approval.
         */
        public int joinmode;
        public int verifyflag;
        /**
         * 1 when members may chat privately with each other.
         */
        public int friendflag;
        public int exitflag;
        public int urlflag;
        public int fileflag;
        public int historyflag;
        public int memberhidden;
        public int hidejoinnum;
        public int roleflag;

        public boolean isMemberCountHidden() {
            return hidejoinnum == 1;
        }
    }

    public static class GroupUser {
        /**
         * 1 owner, 3 manager, 2 member.
         */
        public int grouprole;
        public String groupnick;
        /** The chat background I set for this group ("" for none). */
        public String groupbackground;
    }
}
