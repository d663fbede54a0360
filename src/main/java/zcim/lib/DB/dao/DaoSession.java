/*
 * Holds one DAO per entity for a single session. Each DAO is built from a private copy of the
 * master's DaoConfig with the chosen identity scope. The DAOs are registered under their entity
 * classes, so AbstractDaoSession's generic methods can find the DAO for an entity.
 */
package zcim.lib.DB.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import zcim.lib.DB.entity.DepartmentEntity;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.SessionEntity;
import zcim.lib.DB.entity.UserEntity;

/**
 * The DAOs of one database session. Written by hand in greenDAO's generated form.
 */
public class DaoSession extends AbstractDaoSession {
    private final UserEntityDao userEntityDao;
    private final GroupEntityDao groupEntityDao;
    private final DepartmentEntityDao departmentEntityDao;
    private final SessionEntityDao sessionEntityDao;
    private final MessageEntityDao messageEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        userEntityDao = new UserEntityDao(config(daoConfigMap, UserEntityDao.class, type), this);
        groupEntityDao = new GroupEntityDao(config(daoConfigMap, GroupEntityDao.class, type), this);
        departmentEntityDao = new DepartmentEntityDao(config(daoConfigMap, DepartmentEntityDao.class, type), this);
        sessionEntityDao = new SessionEntityDao(config(daoConfigMap, SessionEntityDao.class, type), this);
        messageEntityDao = new MessageEntityDao(config(daoConfigMap, MessageEntityDao.class, type), this);
        // Maps entity classes to their DAOs, so a generic insert, update or load on this session
        // goes to the DAO registered here.
        registerDao(UserEntity.class, userEntityDao);
        registerDao(GroupEntity.class, groupEntityDao);
        registerDao(DepartmentEntity.class, departmentEntityDao);
        registerDao(SessionEntity.class, sessionEntityDao);
        registerDao(MessageEntity.class, messageEntityDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so each session has its own identity scope. The DAO class must have been
        // registered in DaoMaster, or get returns null and the clone call throws a
        // NullPointerException.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * The getters return the same DAO instances for the session's whole life, each built for this
     * session.
     */
    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

    public GroupEntityDao getGroupEntityDao() {
        return groupEntityDao;
    }

    public DepartmentEntityDao getDepartmentEntityDao() {
        return departmentEntityDao;
    }

    public SessionEntityDao getSessionEntityDao() {
        return sessionEntityDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }
}
