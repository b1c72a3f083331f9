package com.nortanex.httpclient.model.response;

/**
 * A user's profile, with the signed-in user's remark of them.
 */
public class UserInfoResp {
    public int id;
    public String avatar;
    public String nick;
    public String sign;
    public String country;
    public String city;
    public String remarkname;
    public String remarkdesc;
    public String remarkrealname;
    public String remarkphone;
    public String remarkemail;
    public String remarkaddress;
    public String remarkjob;
    /** The chat background I set for this friend ("" for none). */
    public String background;
}
