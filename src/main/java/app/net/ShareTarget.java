package app.net;

/**
 * Where to forward messages to: a friend (uid) or a group (groupid), with its avatar and name.
 */
public class ShareTarget {
    public final String avatar;
    public final String name;
    public final String uid;
    public final String groupid;

    public ShareTarget(String avatar, String name, String uid, String groupid) {
        this.avatar = avatar;
        this.name = name;
        this.uid = uid;
        this.groupid = groupid;
    }

    /** The target's chat link id: the friend's uid, or minus the group's id. */
    public String getChatLinkId() {
        return uid != null ? uid : "-" + groupid;
    }
}
