/*
 * Holds one DAO per table for a session, each built on its own copy of the master's DaoConfig, so
 * the identity-scope cache belongs to this session alone. The constructor clones and initializes
 * all configs before creating the DAOs. It then registers each DAO under its entity class so that
 * generic session calls can find it by type. clear() empties those caches without touching stored
 * rows.
 */
package com.nortanex.db.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import app.net.MainHandler;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are the per-session clones, and clear() reaches the caches through these fields.
     */
    private final DaoConfig cacheTableDaoConfig;
    private final DaoConfig chatListTableDaoConfig;
    private final DaoConfig currUserTableDaoConfig;
    private final DaoConfig focusTableDaoConfig;
    private final DaoConfig ipInfoTableDaoConfig;
    private final DaoConfig chatRecordTableDaoConfig;

    private final CacheTableDao cacheTableDao;
    private final ChatListTableDao chatListTableDao;
    private final CurrUserTableDao currUserTableDao;
    private final FocusTableDao focusTableDao;
    private final IpInfoTableDao ipInfoTableDao;
    private final ChatRecordTableDao chatRecordTableDao;

    /**
     * One handler per session, created together with the session object.
     */
    private final MainHandler mainHandler = new MainHandler();

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() leaves DaoMaster's config untouched, and initIdentityScope(type) gives this copy
        // its own cache, or none when type is IdentityScopeType.None. The map holds all six DAO
        // classes because DaoMaster's constructor registers them.
        cacheTableDaoConfig = daoConfigMap.get(CacheTableDao.class).clone();
        cacheTableDaoConfig.initIdentityScope(type);

        chatListTableDaoConfig = daoConfigMap.get(ChatListTableDao.class).clone();
        chatListTableDaoConfig.initIdentityScope(type);

        currUserTableDaoConfig = daoConfigMap.get(CurrUserTableDao.class).clone();
        currUserTableDaoConfig.initIdentityScope(type);

        focusTableDaoConfig = daoConfigMap.get(FocusTableDao.class).clone();
        focusTableDaoConfig.initIdentityScope(type);

        ipInfoTableDaoConfig = daoConfigMap.get(IpInfoTableDao.class).clone();
        ipInfoTableDaoConfig.initIdentityScope(type);

        chatRecordTableDaoConfig = daoConfigMap.get(ChatRecordTableDao.class).clone();
        chatRecordTableDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, because each DAO takes its
        // config when it is constructed.
        cacheTableDao = new CacheTableDao(cacheTableDaoConfig, this);
        chatListTableDao = new ChatListTableDao(chatListTableDaoConfig, this);
        currUserTableDao = new CurrUserTableDao(currUserTableDaoConfig, this);
        focusTableDao = new FocusTableDao(focusTableDaoConfig, this);
        ipInfoTableDao = new IpInfoTableDao(ipInfoTableDaoConfig, this);
        chatRecordTableDao = new ChatRecordTableDao(chatRecordTableDaoConfig, this);

        // Maps each entity class to its DAO so session methods that take an entity or a class,
        // such as insert(entity), pick the right one.
        registerDao(CacheTable.class, cacheTableDao);
        registerDao(ChatListTable.class, chatListTableDao);
        registerDao(CurrUserTable.class, currUserTableDao);
        registerDao(FocusTable.class, focusTableDao);
        registerDao(IpInfoTable.class, ipInfoTableDao);
        registerDao(ChatRecordTable.class, chatRecordTableDao);
    }

    public void clear() {
        // Empties each table's identity scope. Entities already handed out are not changed, but
        // later loads no longer return the cached objects.
        cacheTableDaoConfig.clearIdentityScope();
        chatListTableDaoConfig.clearIdentityScope();
        currUserTableDaoConfig.clearIdentityScope();
        focusTableDaoConfig.clearIdentityScope();
        ipInfoTableDaoConfig.clearIdentityScope();
        chatRecordTableDaoConfig.clearIdentityScope();
    }

    public CacheTableDao getCacheTableDao() {
        return cacheTableDao;
    }

    public ChatListTableDao getChatListTableDao() {
        return chatListTableDao;
    }

    public CurrUserTableDao getCurrUserTableDao() {
        return currUserTableDao;
    }

    public FocusTableDao getFocusTableDao() {
        return focusTableDao;
    }

    public IpInfoTableDao getExtraDao1() {
        return ipInfoTableDao;
    }

    public ChatRecordTableDao getExtraDao2() {
        return chatRecordTableDao;
    }

    /** Handler on the main thread, for DbManager.post. */
    public MainHandler getMainHandler() {
        return mainHandler;
    }
}
