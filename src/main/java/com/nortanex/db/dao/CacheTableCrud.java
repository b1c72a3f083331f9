/*
 * Reads and writes JSON values in a key-value cache table whose rows are scoped to the current
 * user id, and derives group roles and posting permission from those values. Role entries use keys
 * of the form groupRole_gid_uid and permission flags use groupRoleFlag_gid. saveGroupInfo rewrites
 * the role entries for a whole group from a server response and demotes stale owners and managers.
 * isGroupAllowed keeps a memory map in front of the flag rows, and setGroupRoleFlag writes to
 * both.
 */
package com.nortanex.db.dao;

import com.google.gson.Gson;
import com.nortanex.db.DbManager;
import com.nortanex.db.table.CacheTable;
import com.nortanex.db.table.CacheTableDao;
import com.nortanex.httpclient.model.response.GroupInfoResp;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.net.NetApp;

/**
 * <pre>
 *     cacheKey   : groupRole_gid_uid
 *     cacheValue : {@link CacheTableCrud.GroupRoleBean}
 * </pre>
 */
public class CacheTableCrud {
    public static int getGroupRole(String gid) {
        return getGroupRoleFor(gid, NetApp.getUserId());
    }

    public static int getGroupRoleFor(String gid, long uid) {
        // For gid "42" and uid 7 the key is "groupRole_42_7"; when no entry exists, the role falls
        // back to 2.
        GroupRoleBean tmp = getCached("groupRole_" + gid + "_" + uid, GroupRoleBean.class);
        if (tmp == null) {
            // 默认群成员
            return 2;
        }
        return tmp.getRole();
    }

    public static <T> T getCached(String key, Class<T> clz) {
        // A row matches only when both the current user id and the exact key match.
        CacheTable first = DbManager.getSession().getCacheTableDao().queryBuilder()
                .where(CacheTableDao.Properties.Uid.eq(NetApp.getUserId()),
                        CacheTableDao.Properties.CacheKey.eq(key))
                .unique();
        // The stored JSON is decoded into the requested class; a missing row gives null.
        return first == null ? null : new Gson().fromJson(first.getValue(), clz);
    }

    /**
     * Maps "userId_gid" to whether the group is allowed, so isGroupAllowed skips the database
     * after the first lookup.
     */
    private static final Map<String, Boolean> flagCache = new ConcurrentHashMap<>();

    // ===========================================================================
    // - cacheKey : groupRoleFlag_gid
    // ===========================================================================

    public static void setGroupRoleFlag(String gid, int roleFlag) {
        if (gid == null) {
            return;
        }
        // roleFlag 2 means not allowed; any other value means allowed, and the row stores 1 or 2
        // to match.
        boolean allowed = roleFlag != 2;
        flagCache.put(NetApp.getUserId() + "_" + gid, allowed);  // 缓存
        putCache("groupRoleFlag_" + gid, allowed ? 1 : 2);
    }

    static class GroupRoleBean implements Serializable {
        Integer role;

        public GroupRoleBean(Integer role) {
            this.role = role;
        }

        public Integer getRole() {
            return role;
        }

        public void setRole(Integer role) {
            this.role = role;
        }
    }

    public static void saveGroupInfo(String gid, GroupInfoResp resp) {
        if (gid == null || resp == null || resp.group == null) {
            return;
        }
        long userId = NetApp.getUserId();
        String ownerUid = String.valueOf(resp.group.uid);

        // Holds the uids that keep a privileged role: the owner, every listed manager and the
        // current user when the response carries the user's own entry.
        Set<String> currentUids = new HashSet<>();
        currentUids.add(ownerUid);
        if (resp.manges != null) {
            for (Integer m : resp.manges) {
                if (m != null) currentUids.add(String.valueOf(m));
            }
        }
        if (resp.groupuser != null) {
            currentUids.add(String.valueOf(userId));
        }
        String prefix = "groupRole_" + gid + "_";
        List<CacheTable> cached = DbManager.getSession().getCacheTableDao().queryBuilder()
                .where(CacheTableDao.Properties.Uid.eq(userId),
                        CacheTableDao.Properties.CacheKey.like(prefix + "%"))
                .list();
        if (cached != null) {
            for (CacheTable t : cached) {
                String key = t.getKey();
                // LIKE treats "_" as a one-character wildcard, so rows are checked again for the
                // exact prefix.
                if (key == null || !key.startsWith(prefix)) continue;
                String uid = key.substring(prefix.length());
                if (currentUids.contains(uid)) continue;
                GroupRoleBean b = null;
                try {
                    b = new Gson().fromJson(t.getValue(), GroupRoleBean.class);
                } catch (Exception ignored) {
                }
                // Only a stale owner (1) or manager (3) is rewritten, to member (2); rows that
                // fail to parse are left alone.
                if (b != null && b.role != null && (b.role == 1 || b.role == 3)) {
                    t.setValue(new Gson().toJson(new GroupRoleBean(2)));
                    DbManager.getSession().getCacheTableDao().update(t);
                }
            }
        }

        setGroupRole(gid, ownerUid, 1);
        if (resp.manges != null) {
            for (Integer m : resp.manges) {
                // The owner keeps role 1 even when also listed as a manager.
                if (m != null && !ownerUid.equals(String.valueOf(m))) {
                    setGroupRole(gid, String.valueOf(m), 3);
                }
            }
        }
        if (resp.groupuser != null) {
            // Written after the owner and managers, so the current user's own role from the
            // response overrides theirs.
            setGroupRole(gid, String.valueOf(userId), resp.groupuser.grouprole);
        }
        setGroupRoleFlag(gid, resp.group.roleflag);
    }

    public static int getPrivateGroupRole(String bizId) {
        // A private chat's bizId maps to a negative gid: "15" reads under "groupRole_-15_uid". A
        // non-numeric bizId throws NumberFormatException.
        return getGroupRoleFor(String.valueOf(-Long.parseLong(bizId)), NetApp.getUserId());
    }


    public static void putCache(String key, Object value) {
        // Updates the row in place if the key exists for this user; otherwise inserts a new row
        // stamped with the current user id.
        CacheTable table = DbManager.getSession().getCacheTableDao().queryBuilder()
                .where(CacheTableDao.Properties.Uid.eq(NetApp.getUserId()),
                        CacheTableDao.Properties.CacheKey.eq(key))
                .unique();
        if (table == null) {
            table = new CacheTable();
            table.setKey(key);
            table.setValue(new Gson().toJson(value));
            table.setUid(NetApp.getUserId());
            DbManager.getSession().getCacheTableDao().insertOrReplace(table);
        } else {
            table.setValue(new Gson().toJson(value));
            DbManager.getSession().getCacheTableDao().update(table);
        }
    }

    public static void setGroupRole(String gid, String uid, int role) {
        putCache("groupRole_" + gid + "_" + uid, new GroupRoleBean(role));
    }

    public static boolean isGroupAllowed(String gid) {
        if (gid == null) {
            // A null gid counts as allowed.
            return true;
        }
        String k = NetApp.getUserId() + "_" + gid;
        Boolean r = flagCache.get(k);
        if (r != null) return r;
        Integer flag = null;
        try {
            // A failed decode is treated like a missing flag.
            flag = getCached("groupRoleFlag_" + gid, Integer.class);
        } catch (Exception ignore) {
        }
        // Only a stored 2 blocks the group, so a missing flag means allowed; the result is
        // memoized either way.
        boolean allowed = flag == null || flag != 2;
        flagCache.put(k, allowed);
        return allowed;
    }

    /** The cached value of the key (getCached, under the name some callers use). */
    public static <T> T get(String key, Class<T> clz) {
        return getCached(key, clz);
    }

    /** putCache, under the name some callers use. */
    public static void put(String key, Object value) {
        putCache(key, value);
    }
}
