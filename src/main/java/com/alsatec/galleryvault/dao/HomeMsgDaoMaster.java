package com.alsatec.galleryvault.dao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of homeMsg.db (schema version 1): knows the DAO classes and creates the tables.
 */
public class HomeMsgDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates the underlying tables of all DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HomeMsgItemDao.createTable(db, ifNotExists);
        HomeMsgLevelDao.createTable(db, ifNotExists);
    }

    public HomeMsgDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HomeMsgItemDao.class);
        registerDaoClass(HomeMsgLevelDao.class);
    }

    public HomeMsgDaoSession createSession() {
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public HomeMsgDaoSession newSession() {
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public HomeMsgDaoSession newSession(IdentityScopeType type) {
        return new HomeMsgDaoSession(db, type, daoConfigMap);
    }
}
