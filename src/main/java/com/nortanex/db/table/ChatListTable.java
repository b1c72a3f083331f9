/*
 * Plain mutable record for one row of CHAT_LIST_TABLE, which ChatListTableDao in the same package
 * reads and writes field by field. When the DAO reads a cursor row, it either builds a new
 * instance through the all-arguments constructor or pushes the row into an existing instance
 * through the setters. When it binds an insert or update, it reads every getter back. The String
 * id is the primary key and the database never generates it, so a caller must set it before
 * saving. The two derived getters at the end reinterpret stored fields without changing them.
 */
package com.nortanex.db.table;

/**
 * Entity mapped to table "CHAT_LIST_TABLE".
 */
public class ChatListTable {

    /**
     * Primary key, stored in column ID as TEXT PRIMARY KEY NOT NULL. It must be non-null before an
     * insert, because a null leaves that parameter unbound and the NOT NULL constraint rejects the
     * row. The DAO also takes this value as the entity's key after every insert.
     */
    private String id;
    /**
     * Each int and long field maps to an INTEGER NOT NULL column, so storage never holds a null
     * for it. After the no-arg constructor each starts at 0.
     */
    private int chatmode;
    private int linkflag;
    private int readflag;
    private int uid;
    private int sysflag;
    /**
     * Each String field other than id maps to a nullable TEXT column. A null here is written as
     * SQL NULL and read back as null.
     */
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
    private String lastmsgid;
    private int lastmsguid;
    private String sendtime;
    private String sysmsgkey;
    private String opernick;
    private String tonicks;
    private String chatuptime;
    private int joinnum;
    private String extraInfo;
    private int extraStatus;
    /**
     * firstLong and secondLong are the only 64-bit fields, so the DAO reads them with getLong.
     * Every other numeric field goes through getInt and is limited to the int range.
     */
    private long firstLong;
    private long secondLong;
    private int flag;
    private int flag1;
    private int flag2;
    private int status;

    /**
     * Parameters follow column order 0 to 34, which is exactly the order readEntity(Cursor, int)
     * passes them. Adding, removing or reordering a field means changing this list and that call
     * together, or values land in the wrong fields without any error.
     */
    public ChatListTable(String id, int chatmode, int linkflag, int readflag, int uid, int sysflag, String linkid, String msgresume, int topflag, int nodisturbflag, String fromnick, int notreadcount, int atreadflag, int viewflag, String avatar, String bizid, String name, int toreadflag, int atnotreadcount, String lastmsgid, int lastmsguid, String sendtime, String sysmsgkey, String opernick, String tonicks, String chatuptime, int joinnum, String extraInfo, int extraStatus, long firstLong, long secondLong, int flag, int flag1, int flag2, int status) {
        this.id = id;
        this.chatmode = chatmode;
        this.linkflag = linkflag;
        this.readflag = readflag;
        this.uid = uid;
        this.sysflag = sysflag;
        this.linkid = linkid;
        this.msgresume = msgresume;
        this.topflag = topflag;
        this.nodisturbflag = nodisturbflag;
        this.fromnick = fromnick;
        this.notreadcount = notreadcount;
        this.atreadflag = atreadflag;
        this.viewflag = viewflag;
        this.avatar = avatar;
        this.bizid = bizid;
        this.name = name;
        this.toreadflag = toreadflag;
        this.atnotreadcount = atnotreadcount;
        this.lastmsgid = lastmsgid;
        this.lastmsguid = lastmsguid;
        this.sendtime = sendtime;
        this.sysmsgkey = sysmsgkey;
        this.opernick = opernick;
        this.tonicks = tonicks;
        this.chatuptime = chatuptime;
        this.joinnum = joinnum;
        this.extraInfo = extraInfo;
        this.extraStatus = extraStatus;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
        this.flag = flag;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.status = status;
    }

    /**
     * Leaves every String null and every number 0. An instance made this way can then be filled
     * through the setters, which is how readEntity(Cursor, ChatListTable, int) refills one.
     */
    public ChatListTable() {
    }

    public String getId() {
        return this.id;
    }

    /**
     * The DAO takes an entity's key from this field. Changing the id of an already saved entity
     * therefore makes later update or delete calls target the row with the new key, not the old
     * one.
     */
    public void setId(String id) {
        this.id = id;
    }

    public int getChatmode() {
        return this.chatmode;
    }

    /**
     * getChatType reads this same field, so setting it changes that getter's result too.
     */
    public void setChatmode(int chatmode) {
        this.chatmode = chatmode;
    }

    public int getLinkflag() {
        return this.linkflag;
    }

    public void setLinkflag(int linkflag) {
        this.linkflag = linkflag;
    }

    public int getReadflag() {
        return this.readflag;
    }

    public void setReadflag(int readflag) {
        this.readflag = readflag;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSysflag() {
        return this.sysflag;
    }

    public void setSysflag(int sysflag) {
        this.sysflag = sysflag;
    }

    public String getLinkid() {
        return this.linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getMsgresume() {
        return this.msgresume;
    }

    public void setMsgresume(String msgresume) {
        this.msgresume = msgresume;
    }

    public int getTopflag() {
        return this.topflag;
    }

    public void setTopflag(int topflag) {
        this.topflag = topflag;
    }

    public int getNodisturbflag() {
        return this.nodisturbflag;
    }

    public void setNodisturbflag(int nodisturbflag) {
        this.nodisturbflag = nodisturbflag;
    }

    public String getFromnick() {
        return this.fromnick;
    }

    public void setFromnick(String fromnick) {
        this.fromnick = fromnick;
    }

    public int getNotreadcount() {
        return this.notreadcount;
    }

    public void setNotreadcount(int notreadcount) {
        this.notreadcount = notreadcount;
    }

    public int getAtreadflag() {
        return this.atreadflag;
    }

    public void setAtreadflag(int atreadflag) {
        this.atreadflag = atreadflag;
    }

    public int getViewflag() {
        return this.viewflag;
    }

    public void setViewflag(int viewflag) {
        this.viewflag = viewflag;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBizid() {
        return this.bizid;
    }

    /**
     * A non-null bizid takes precedence in getTargetId, whatever id holds.
     */
    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getToreadflag() {
        return this.toreadflag;
    }

    public void setToreadflag(int toreadflag) {
        this.toreadflag = toreadflag;
    }

    public int getAtnotreadcount() {
        return this.atnotreadcount;
    }

    public void setAtnotreadcount(int atnotreadcount) {
        this.atnotreadcount = atnotreadcount;
    }

    public String getLastmsgid() {
        return this.lastmsgid;
    }

    public void setLastmsgid(String lastmsgid) {
        this.lastmsgid = lastmsgid;
    }

    public int getLastmsguid() {
        return this.lastmsguid;
    }

    public void setLastmsguid(int lastmsguid) {
        this.lastmsguid = lastmsguid;
    }

    public String getSendtime() {
        return this.sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getSysmsgkey() {
        return this.sysmsgkey;
    }

    public void setSysmsgkey(String sysmsgkey) {
        this.sysmsgkey = sysmsgkey;
    }

    public String getOpernick() {
        return this.opernick;
    }

    public void setOpernick(String opernick) {
        this.opernick = opernick;
    }

    public String getTonicks() {
        return this.tonicks;
    }

    public void setTonicks(String tonicks) {
        this.tonicks = tonicks;
    }

    public String getChatuptime() {
        return this.chatuptime;
    }

    public void setChatuptime(String chatuptime) {
        this.chatuptime = chatuptime;
    }

    public int getJoinnum() {
        return this.joinnum;
    }

    public void setJoinnum(int joinnum) {
        this.joinnum = joinnum;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getExtraStatus() {
        return this.extraStatus;
    }

    public void setExtraStatus(int extraStatus) {
        this.extraStatus = extraStatus;
    }

    public long getFirstLong() {
        return this.firstLong;
    }

    public void setFirstLong(long firstLong) {
        this.firstLong = firstLong;
    }

    public long getSecondLong() {
        return this.secondLong;
    }

    public void setSecondLong(long secondLong) {
        this.secondLong = secondLong;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag1() {
        return this.flag1;
    }

    public void setFlag1(int flag1) {
        this.flag1 = flag1;
    }

    public int getFlag2() {
        return this.flag2;
    }

    public void setFlag2(int flag2) {
        this.flag2 = flag2;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The chat's kind (chatmode, under the name some callers use): 1 a friend, 2 a group. */
    public int getChatType() {
        // Returns the same field as getChatmode, so the two getters always agree.
        return this.chatmode;
    }

    /**
     * The friend's uid or the group's id: bizid, or for a row made from a message, the chat link
     * id's (a friend's uid, or minus the group's id).
     */
    public String getTargetId() {
        // The nested ternary groups to the right. A non-null bizid is returned as is: for bizid
        // "9" the result is "9" for any id. With bizid null, an id of "-42" gives "42" and an id
        // of "17" gives "17". Only one leading dash is removed, so "--5" gives "-5". When both are
        // null the result is null.
        return this.bizid != null ? this.bizid : this.id != null && this.id.startsWith("-") ? this.id.substring(1) : this.id;
    }
}
