package com.nortanex.db.dao;

import com.nortanex.db.DbManager;
import com.nortanex.httpclient.model.response.UserCurrResp;

import app.net.IpInfoConverter;

public class IpInfoDao {
    /**
     * Stores the user's IP region under its ipid; a later save of the same ipid replaces the row.
     */
    public static void saveIpInfo(UserCurrResp.IpInfoBean ipInfo, int ipid) {
        if (ipInfo == null) {
            return;
        }
        DbManager.getSession().getExtraDao1().insertOrReplace(IpInfoConverter.fromIpInfo(ipInfo, ipid));
    }
}
