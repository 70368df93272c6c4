/*
 * Gives one database session its own set of the five table DAOs. The constructor clones each DAO's
 * configuration from the master's map, gives each clone an identity scope of the requested type,
 * and builds the DAO on it. It then registers each DAO under its entity class, so greenDAO's
 * generic session methods can send an entity to the right DAO. The getters return these same DAO
 * instances for the whole life of the session.
 */
package com.GarriRa.TongKai.gen;

import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.KeyValue;
import com.GarriRa.TongKai.entity.LiveFolderInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own copy of the master's configuration.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig courseInfoDaoConfig;
    private final DaoConfig courseWareModelDaoConfig;
    private final DaoConfig downLoadInfoDaoConfig;
    private final DaoConfig keyValueDaoConfig;
    private final DaoConfig liveFolderInfoDaoConfig;

    private final CourseInfoDao courseInfoDao;
    private final CourseWareModelDao courseWareModelDao;
    private final DownLoadInfoDao downLoadInfoDao;
    private final KeyValueDao keyValueDao;
    private final LiveFolderInfoDao liveFolderInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from other sessions built from the
        // same map. If the master never registered CourseInfoDao, get returns null and the clone
        // call throws a NullPointerException.
        courseInfoDaoConfig = daoConfigMap.get(CourseInfoDao.class).clone();
        courseInfoDaoConfig.initIdentityScope(type);

        courseWareModelDaoConfig = daoConfigMap.get(CourseWareModelDao.class).clone();
        courseWareModelDaoConfig.initIdentityScope(type);

        downLoadInfoDaoConfig = daoConfigMap.get(DownLoadInfoDao.class).clone();
        downLoadInfoDaoConfig.initIdentityScope(type);

        keyValueDaoConfig = daoConfigMap.get(KeyValueDao.class).clone();
        keyValueDaoConfig.initIdentityScope(type);

        liveFolderInfoDaoConfig = daoConfigMap.get(LiveFolderInfoDao.class).clone();
        liveFolderInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its cloned config has its identity scope set, so it uses
        // the scope chosen by type. Each DAO also receives this session.
        courseInfoDao = new CourseInfoDao(courseInfoDaoConfig, this);
        courseWareModelDao = new CourseWareModelDao(courseWareModelDaoConfig, this);
        downLoadInfoDao = new DownLoadInfoDao(downLoadInfoDaoConfig, this);
        keyValueDao = new KeyValueDao(keyValueDaoConfig, this);
        liveFolderInfoDao = new LiveFolderInfoDao(liveFolderInfoDaoConfig, this);

        // Registration maps each entity class to its DAO. This is how a session-level call such as
        // insert(entity) finds the right table.
        registerDao(CourseInfo.class, courseInfoDao);
        registerDao(CourseWareModel.class, courseWareModelDao);
        registerDao(DownLoadInfo.class, downLoadInfoDao);
        registerDao(KeyValue.class, keyValueDao);
        registerDao(LiveFolderInfo.class, liveFolderInfoDao);
    }

    public CourseInfoDao getCourseInfoDao() {
        return courseInfoDao;
    }

    public CourseWareModelDao getCourseWareModelDao() {
        return courseWareModelDao;
    }

    public DownLoadInfoDao getDownLoadInfoDao() {
        return downLoadInfoDao;
    }

    public KeyValueDao getKeyValueDao() {
        return keyValueDao;
    }

    public LiveFolderInfoDao getLiveFolderInfoDao() {
        return liveFolderInfoDao;
    }
}
