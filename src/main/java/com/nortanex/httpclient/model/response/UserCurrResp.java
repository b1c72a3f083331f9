/*
 * Carries the signed-in user's profile as public fields and derives two display strings from them:
 * getSex maps the numeric sex, and getRegion builds a place name from the nested ipInfo.
 */
package com.nortanex.httpclient.model.response;

/**
 * The signed-in user's profile.
 */
public class UserCurrResp {
    public int id;
    public String avatar;
    public String avatarbig;
    public String createtime;
    public String domain;
    public int fdvalidtype;
    public int invFlag;
    public String invitecode;
    public int ipid;
    public IpInfoBean ipInfo;
    public int level;
    public String loginname;
    public int mg;
    public int msgremindflag;
    public String nick;
    public String phone;
    public String email;
    public String reghref;
    public int registertype;
    public String remark;
    public int searchflag;
    public int sex;
    public String sign;
    public int status;
    public int thirdstatus;
    public String updatetime;
    public int xx;
    public int roles;
    public String backImg;
    public Object extData;

    /** The sex for display: 1 男, 2 女, anything else 保密. */
    public String getSex() {
        return sex == 1 ? "男" : sex == 2 ? "女" : "保密";
    }

    /** Where the user signs in from: province and city, else the country ("" when unknown). */
    public String getRegion() {
        if (ipInfo == null) {
            return "";
        }
        // Null parts become empty and trim drops the joining space, so province "A" with city null
        // gives "A", and both null give "", which falls back to the country.
        String region = ((ipInfo.province == null ? "" : ipInfo.province) + " "
                + (ipInfo.city == null ? "" : ipInfo.city)).trim();
        // When the country is null too, the empty region is returned, so this method never returns
        // null.
        return region.isEmpty() && ipInfo.country != null ? ipInfo.country : region;
    }

    /**
     * In this class, only getRegion reads it, using province, city and country.
     */
    public static class IpInfoBean {
        public String area;
        public String city;
        public String country;
        public String operator;
        public String province;
    }
}
