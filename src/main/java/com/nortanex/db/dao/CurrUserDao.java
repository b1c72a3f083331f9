/*
 * Static helpers for the current-user table, keyed by the numeric id that NetApp reports for the
 * signed-in user. Reads return null or a caller-given default when no row exists, and updates load
 * the row, change it and write it back.
 */
package com.nortanex.db.dao;

import com.nortanex.db.DbManager;
import com.nortanex.db.table.CurrUserTable;
import com.nortanex.db.table.CurrUserTableDao;
import com.nortanex.httpclient.model.response.UserCurrResp;

import app.net.NetApp;
import app.net.UserConverter;

public class CurrUserDao {
    public static void insert(final CurrUserTable item) {
        if (item == null) {
            return;
        }
        DbManager.getSession().getCurrUserTableDao().insert(item);
    }

    public static void deleteCurrent() {
        deleteById(NetApp.getUserId());
    }

    public static void deleteById(long id) {
        // The user id is the row's primary key.
        DbManager.getSession().getCurrUserTableDao().deleteByKey(id);
    }

    public static CurrUserTable getCurrent() {
        return getById(NetApp.getUserId());
    }

    public static CurrUserTable getById(long id) {
        // Selects the row with this exact id.
        return DbManager.getSession().getCurrUserTableDao().queryBuilder()
                .where(CurrUserTableDao.Properties.Id.eq(id))
                .unique();
    }

    public static boolean hasCurrent() {
        return getCurrent() != null;
    }

    public static void updateRemindFlag(int flag) {
        CurrUserTable table = getById(NetApp.getUserId());
        if (table != null) {
            table.setMsgremindflag(flag);
        }
        // With no row, table is null and update returns without writing.
        update(table);
    }

    public static String getCurrentUserToken() {
        CurrUserTable table = getById(NetApp.getUserId());
        if (table != null) {
            return table.getToken();
        }
        return null;

    }

    public static boolean getCurrentUserFlag(boolean defaultFlag) {
        CurrUserTable table = getById(NetApp.getUserId());
        if (table != null) {
            // Only a stored value of 1 counts as enabled.
            return table.getMsgremindflag() == 1;
        }
        return defaultFlag;
    }
    
    // ===========================================================================
    // 工具方法
    // ===========================================================================

    public static void update(final CurrUserTable table) {
        if (table == null) {
            return;
        }
        DbManager.getSession().getCurrUserTableDao().update(table);
    }

    public static void saveFrom(UserCurrResp userCurrResp) {
        if (userCurrResp == null) {
            return;
        }
        // The IP info is saved before the user row is built and inserted.
        IpInfoDao.saveIpInfo(userCurrResp.ipInfo, userCurrResp.ipid);
        insert(UserConverter.fromUserCurr(userCurrResp));
    }
}
