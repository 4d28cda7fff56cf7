package com.alsatec.galleryvault.dao;

import com.alsatec.galleryvault.bean.homemsg.HomeMsgItem;
import com.alsatec.galleryvault.bean.homemsg.HomeMsgLevel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over homeMsg.db: hands out the item and level DAOs.
 */
public class HomeMsgDaoSession extends AbstractDaoSession {

    private final DaoConfig homeMsgItemDaoConfig;
    private final DaoConfig homeMsgLevelDaoConfig;

    private final HomeMsgItemDao homeMsgItemDao;
    private final HomeMsgLevelDao homeMsgLevelDao;

    public HomeMsgDaoSession(Database db, IdentityScopeType type,
                             Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        homeMsgItemDaoConfig = daoConfigMap.get(HomeMsgItemDao.class).clone();
        homeMsgItemDaoConfig.initIdentityScope(type);

        homeMsgLevelDaoConfig = daoConfigMap.get(HomeMsgLevelDao.class).clone();
        homeMsgLevelDaoConfig.initIdentityScope(type);

        homeMsgItemDao = new HomeMsgItemDao(homeMsgItemDaoConfig, this);
        homeMsgLevelDao = new HomeMsgLevelDao(homeMsgLevelDaoConfig, this);

        registerDao(HomeMsgItem.class, homeMsgItemDao);
        registerDao(HomeMsgLevel.class, homeMsgLevelDao);
    }

    public HomeMsgItemDao getHomeMsgItemDao() {
        return homeMsgItemDao;
    }

    public HomeMsgLevelDao getHomeMsgLevelDao() {
        return homeMsgLevelDao;
    }
}
