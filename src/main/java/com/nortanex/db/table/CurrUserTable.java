/*
 * Holds one row of CURR_USER_TABLE in memory as a plain mutable object. CurrUserTableDao fills it
 * from a cursor and reads it back through the getters when it binds statements. The DAO builds an
 * instance either through the all-field constructor or by calling setters on an existing object,
 * so each field pairs with one column by position. Only id can stand for "no key yet"; every int
 * and long field is always written to its column as a number.
 */
package com.nortanex.db.table;

/**
 * Entity mapped to table "CURR_USER_TABLE".
 */
public class CurrUserTable {

    /**
     * Boxed so it can be null, which means the row has no key yet. On insert the DAO leaves the
     * key parameter unbound, SQLite chooses the rowid, and updateKeyAfterInsert stores it back
     * here.
     */
    private Long id;
    private String avatar;
    private String avatarbig;
    /**
     * Kept as text exactly as given, like updatetime; nothing here parses or formats the value.
     */
    private String createtime;
    private String domain;
    /**
     * Primitive fields such as this start at 0 on a new object and can never be null, which
     * matches their NOT NULL columns.
     */
    private int fdvalidtype;
    private int invFlag;
    private String invitecode;
    /**
     * The one long field besides id. The DAO reads it with getLong and binds it as a full long,
     * while the int fields are widened for binding and read back with getInt.
     */
    private long ipid;
    private int level;
    private String loginname;
    private int mg;
    private int msgremindflag;
    private String nick;
    private String phone;
    private String email;
    private String reghref;
    private int registertype;
    private String remark;
    private int searchflag;
    private int sex;
    private String sign;
    private int status;
    private int thirdstatus;
    private String updatetime;
    private int xx;
    private int roles;
    private String token;

    /**
     * Parameter order must match the order in which the DAO's readEntity passes columns, from id
     * at offset+0 to token at offset+27. Swapping two parameters of the same type would still
     * compile but would put values in the wrong fields.
     */
    public CurrUserTable(Long id, String avatar, String avatarbig, String createtime, String domain, int fdvalidtype, int invFlag, String invitecode, long ipid, int level, String loginname, int mg, int msgremindflag, String nick, String phone, String email, String reghref, int registertype, String remark, int searchflag, int sex, String sign, int status, int thirdstatus, String updatetime, int xx, int roles, String token) {
        this.id = id;
        this.avatar = avatar;
        this.avatarbig = avatarbig;
        this.createtime = createtime;
        this.domain = domain;
        this.fdvalidtype = fdvalidtype;
        this.invFlag = invFlag;
        this.invitecode = invitecode;
        this.ipid = ipid;
        this.level = level;
        this.loginname = loginname;
        this.mg = mg;
        this.msgremindflag = msgremindflag;
        this.nick = nick;
        this.phone = phone;
        this.email = email;
        this.reghref = reghref;
        this.registertype = registertype;
        this.remark = remark;
        this.searchflag = searchflag;
        this.sex = sex;
        this.sign = sign;
        this.status = status;
        this.thirdstatus = thirdstatus;
        this.updatetime = updatetime;
        this.xx = xx;
        this.roles = roles;
        this.token = token;
    }

    /**
     * Used by callers that fill an object through setters; it leaves id and every String null and
     * every number 0.
     */
    public CurrUserTable() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Also called by the DAO after an insert to store the generated rowid. getKey returns this
     * value, so it decides which row the entity stands for.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getAvatar() {
        return this.avatar;
    }

    /**
     * Setters store the argument as passed, without checks. An empty string is written as text,
     * and only null becomes NULL in the column.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarbig() {
        return this.avatarbig;
    }

    public void setAvatarbig(String avatarbig) {
        this.avatarbig = avatarbig;
    }

    public String getCreatetime() {
        return this.createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getFdvalidtype() {
        return this.fdvalidtype;
    }

    public void setFdvalidtype(int fdvalidtype) {
        this.fdvalidtype = fdvalidtype;
    }

    public int getInvFlag() {
        return this.invFlag;
    }

    public void setInvFlag(int invFlag) {
        this.invFlag = invFlag;
    }

    public String getInvitecode() {
        return this.invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public long getIpid() {
        return this.ipid;
    }

    public void setIpid(long ipid) {
        this.ipid = ipid;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLoginname() {
        return this.loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public int getMg() {
        return this.mg;
    }

    public void setMg(int mg) {
        this.mg = mg;
    }

    public int getMsgremindflag() {
        return this.msgremindflag;
    }

    public void setMsgremindflag(int msgremindflag) {
        this.msgremindflag = msgremindflag;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReghref() {
        return this.reghref;
    }

    public void setReghref(String reghref) {
        this.reghref = reghref;
    }

    public int getRegistertype() {
        return this.registertype;
    }

    public void setRegistertype(int registertype) {
        this.registertype = registertype;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSearchflag() {
        return this.searchflag;
    }

    public void setSearchflag(int searchflag) {
        this.searchflag = searchflag;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getThirdstatus() {
        return this.thirdstatus;
    }

    public void setThirdstatus(int thirdstatus) {
        this.thirdstatus = thirdstatus;
    }

    public String getUpdatetime() {
        return this.updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getXx() {
        return this.xx;
    }

    public void setXx(int xx) {
        this.xx = xx;
    }

    public int getRoles() {
        return this.roles;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
