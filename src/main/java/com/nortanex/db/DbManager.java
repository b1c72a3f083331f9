/*
 * Holds the process-wide database session and related messaging objects as static state. init
 * picks a database name and runs setup, which first calls release to drop any earlier session,
 * handler and listener. It then opens the writable database, builds a new session, creates a
 * main-thread handler and registers a notify dispatcher with the IM client. Getters return null
 * until init has run and again after release. clearAll deletes every table's rows through the
 * current session.
 */
package com.nortanex.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.net.CacheFlags;
import app.net.DaoFlags;
import app.net.DbOpenHelper;
import app.net.EventPoster;
import app.net.MainHandler;
import app.net.NetApp;
import app.net.NotifyDispatcher;

import com.nortanex.db.table.DaoMaster;
import com.nortanex.db.table.DaoSession;
import com.nortanex.imclient.ImClient;

public class DbManager {
    private static DaoSession session;

    public static DaoSession getSession() {
        return session;
    }

    /**
     * 最后一项用作数据库名
     */
    private static final int[] VERSIONS = {
            1,
    };

    /**
     * 初始化数据库
     *
     * @param context
     */
    public static void init(Application context) {
        // The database name is the last version entry written as text, which is "1" with the
        // single entry shown.
        setup(context, "" + VERSIONS[VERSIONS.length - 1]);
    }

    /**
     * 创建数据库
     *
     * @param context
     * @param dbName
     */
    private static void setup(Application context, final String dbName) {
        // Releasing first lets init run again without leaving an old callback registered or an old
        // session open.
        release();
        openDatabase(context, dbName);
        handler = new MainHandler();
        imClient = ImClient.getInstance().getEventPoster();
        messageListener = new NotifyDispatcher();
        // This registration is removed again in release.
        ImClient.getInstance().addCallback(messageListener);
        NetApp.setContext(context);
    }


    /**
     * post
     *
     * @param runnable
     */
    public static void post(Runnable runnable) {
        // Posts through the session's own main handler rather than the handler field, so it needs
        // init to have run, or session is null.
        session.getMainHandler().post(runnable);
    }

    /**
     * Handler
     */
    private static MainHandler handler;

    public static MainHandler getHandler() {
        return handler;
    }

    /**
     * 创建数据表
     *
     * @param context
     * @param dbName
     */
    private static void openDatabase(Application context, String dbName) {
        // These logging and caching flags are enabled only while a session is open; release turns
        // them off again.
        DaoFlags.sqlLog = true;
        DaoFlags.statsLog = true;
        CacheFlags.enabled = true;

        DbOpenHelper helper = new DbOpenHelper(context, dbName);
        // Opens the database file, creating it if needed, before the DAO master is built on it.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        session = daoMaster.newSession();
    }

    /**
     * EventPoster
     */
    private static EventPoster imClient;
    private static NotifyDispatcher messageListener;

    public static EventPoster getImClient() {
        return imClient;
    }

    /**
     * 清空所有表
     */
    public static void clearAll() {
        if (session == null) {
            return;
        }
        session.getCacheTableDao().deleteAll();
        session.getChatListTableDao().deleteAll();
        session.getCurrUserTableDao().deleteAll();
        session.getFocusTableDao().deleteAll();
        session.getExtraDao1().deleteAll();
        session.getExtraDao2().deleteAll();
        // Clears the session after the table deletes.
        session.clear();
    }

    /**
     * 释放内存
     */
    public static void release() {
        if (messageListener != null) {
            // Unregisters the dispatcher that setup added to the IM client.
            ImClient.getInstance().removeCallback(messageListener);
        }
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (imClient != null) {
            imClient = null;
        }
        DaoFlags.sqlLog = false;
        DaoFlags.statsLog = false;
        CacheFlags.enabled = false;
        if (session != null) {
            session.clear();
            session = null;
        }
    }
}
