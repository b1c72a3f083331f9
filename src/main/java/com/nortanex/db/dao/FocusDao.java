/*
 * Static helpers that replace or look up follow entries in the focus table through the current
 * database session.
 */
package com.nortanex.db.dao;

import com.nortanex.db.DbManager;
import com.nortanex.db.table.FocusTable;
import com.nortanex.db.table.FocusTableDao;

import java.util.List;

public class FocusDao {
    public static void clearAll() {
        DbManager.getSession().getFocusTableDao().deleteAll();
    }

    public static void saveAll(List<FocusTable> list) {
        // Null or empty lists are skipped; other lists are inserted in one transaction.
        if (list != null && list.size() != 0) {
            DbManager.getSession().getFocusTableDao().insertInTx(list);
        }
    }

    public static FocusTable findByChatLinkId(String chatLinkId) {
        if (chatLinkId == null) {
            return null;
        }
        // Returns the single row whose chat link id matches.
        return DbManager.getSession().getFocusTableDao().queryBuilder()
                .where(FocusTableDao.Properties.ChatLinkId.eq(chatLinkId))
                .unique();
    }
}
