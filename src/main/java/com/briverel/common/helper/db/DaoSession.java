/*
 * Built by DaoMaster.newSession from the master's config map. Each DAO gets its own copy of its
 * config, with an identity scope of the requested type, and is then registered under its entity
 * class. That registration lets the session's generic entity methods find the right DAO. Callers
 * take a DAO through its getter and run queries on it, and all six DAOs share the one Database.
 */
package com.briverel.common.helper.db;

import com.briverel.common.helper.db.info.InfoItemModel;
import com.briverel.common.helper.db.knowledge.KnowledgeXModel;
import com.briverel.common.helper.db.search.SearchModel;
import com.briverel.common.helper.db.upload.TransferModel;
import com.briverel.common.helper.filedown.DownloadInfo;
import com.briverel.common.helper.fileup.UploadModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One open database of the app's own tables, with a DAO for each. With the default
 * IdentityScopeType.Session a row is one object for the session's lifetime, so queries hand back
 * the very objects that were stored.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig infoItemModelDaoConfig;
    private final DaoConfig knowledgeXModelDaoConfig;
    private final DaoConfig transferModelDaoConfig;
    private final DaoConfig searchModelDaoConfig;
    private final DaoConfig uploadModelDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;

    private final InfoItemModelDao infoItemModelDao;
    private final KnowledgeXModelDao knowledgeXModelDao;
    private final TransferModelDao transferModelDao;
    private final SearchModelDao searchModelDao;
    private final UploadModelDao uploadModelDao;
    private final DownloadInfoDao downloadInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up next belongs to this session
        // alone; a second session from the same master starts with its own cache. get returns null
        // for a DAO class DaoMaster didn't register, and clone then throws.
        infoItemModelDaoConfig = daoConfigMap.get(InfoItemModelDao.class).clone();
        infoItemModelDaoConfig.initIdentityScope(type);

        knowledgeXModelDaoConfig = daoConfigMap.get(KnowledgeXModelDao.class).clone();
        knowledgeXModelDaoConfig.initIdentityScope(type);

        transferModelDaoConfig = daoConfigMap.get(TransferModelDao.class).clone();
        transferModelDaoConfig.initIdentityScope(type);

        searchModelDaoConfig = daoConfigMap.get(SearchModelDao.class).clone();
        searchModelDaoConfig.initIdentityScope(type);

        uploadModelDaoConfig = daoConfigMap.get(UploadModelDao.class).clone();
        uploadModelDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since each DAO takes its identity
        // scope from the config it is given.
        infoItemModelDao = new InfoItemModelDao(infoItemModelDaoConfig, this);
        knowledgeXModelDao = new KnowledgeXModelDao(knowledgeXModelDaoConfig, this);
        transferModelDao = new TransferModelDao(transferModelDaoConfig, this);
        searchModelDao = new SearchModelDao(searchModelDaoConfig, this);
        uploadModelDao = new UploadModelDao(uploadModelDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);

        // registerDao maps each entity class to its DAO. This lets AbstractDaoSession methods such
        // as insert(entity) or load(Class, key) pick the DAO from the object's class.
        registerDao(InfoItemModel.class, infoItemModelDao);
        registerDao(KnowledgeXModel.class, knowledgeXModelDao);
        registerDao(TransferModel.class, transferModelDao);
        registerDao(SearchModel.class, searchModelDao);
        registerDao(UploadModel.class, uploadModelDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
    }

    public InfoItemModelDao getInfoItemModelDao() {
        return infoItemModelDao;
    }

    public KnowledgeXModelDao getKnowledgeXModelDao() {
        return knowledgeXModelDao;
    }

    public TransferModelDao getTransferModelDao() {
        return transferModelDao;
    }

    public SearchModelDao getSearchModelDao() {
        return searchModelDao;
    }

    public UploadModelDao getUploadModelDao() {
        return uploadModelDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }
}
