/*
 * Builds one greenDAO session over a database for three entity types: DownloadHistory, Group and
 * User. The constructor clones each DAO's config from daoConfigMap, gives the clone an identity
 * scope of the requested type, creates the DAO on it, and registers the DAO by entity class so the
 * base session's generic entity methods can find it. The getters hand out these three DAOs.
 */
package com.talrira.im.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadHistoryDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig userDaoConfig;

    private final DownloadHistoryDao downloadHistoryDao;
    private final GroupDao groupDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain all three DAO classes, or get returns null and clone throws;
        // cloning keeps this session's identity cache apart from other sessions built from the
        // same map.
        downloadHistoryDaoConfig = daoConfigMap.get(DownloadHistoryDao.class).clone();
        downloadHistoryDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        downloadHistoryDao = new DownloadHistoryDao(downloadHistoryDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        registerDao(DownloadHistory.class, downloadHistoryDao);
        registerDao(Group.class, groupDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties each DAO's identity cache so that later loads build fresh entity objects; database
     * rows are not touched.
     */
    public void clear() {
        downloadHistoryDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public DownloadHistoryDao getDownloadHistoryDao() {
        return downloadHistoryDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
