/*
 * Builds the station DAO for one session from the shared configuration and registers it under its
 * entity class.
 */
package cn.elmelin.suncharger.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.elmelin.suncharger.greendao.entity.PowerStationEntity;

/**
 * The DAOs of one database session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig powerStationEntityDaoConfig;

    private final PowerStationEntityDao powerStationEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so this session's identity scope is its own; if the map
        // lacked PowerStationEntityDao, get would return null and clone would throw.
        powerStationEntityDaoConfig = daoConfigMap.get(PowerStationEntityDao.class).clone();
        powerStationEntityDaoConfig.initIdentityScope(type);

        powerStationEntityDao = new PowerStationEntityDao(powerStationEntityDaoConfig, this);

        // Registering by entity class lets the session's generic methods find this DAO for
        // PowerStationEntity objects.
        registerDao(PowerStationEntity.class, powerStationEntityDao);
    }

    /** Clears the identity scope's cached entities. */
    public void clear() {
        // Only the cached objects go; rows in the database stay.
        powerStationEntityDaoConfig.clearIdentityScope();
    }

    public PowerStationEntityDao getPowerStationEntityDao() {
        return powerStationEntityDao;
    }
}
