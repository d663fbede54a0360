/*
 * Stores and looks up file-transfer records, keyed by an integer type and a file name, in a local
 * database via a generated DAO. One shared instance initialises the "common" database when it is
 * created, and every method then works through DbHelper's DAO session.
 */
package com.briverel.common.helper.db.upload;

import com.briverel.common.helper.db.TransferModelDao;
import com.briverel.common.helper.db.helper.DbHelper;
import com.briverel.common.helper.db.search.SearchHelper;

import java.util.List;

public class TransferHelper {
    private static TransferHelper instance;

    /**
     * Double-checked locking creates the instance on the first call, taking the lock only while
     * the field is still null.
     */
    public static TransferHelper instance() {
        if (instance == null) {
            synchronized (SearchHelper.class) {
                if (instance == null) {
                    instance = new TransferHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any DAO use, since each method reads the session that this call prepares.
     */
    TransferHelper() {
        DbHelper.instance().init("common");
    }

    public TransferModel queryByFileName(int type, String FileName) {
        List<TransferModel> list = DbHelper.getDaoSession().getTransferModelDao().queryBuilder()
                .where(TransferModelDao.Properties.Type.eq(type), TransferModelDao.Properties.FileName.eq(FileName)).list();
        // Returns the first row matching both type and name, or null when there is none.
        if (list.size() == 0)
            return null;
        else
            return list.get(0);
    }

    public List<TransferModel> queryByType(int type) {
        return DbHelper.getDaoSession().getTransferModelDao().queryBuilder()
                .where(TransferModelDao.Properties.Type.eq(type)).list();
    }

    public void insert(TransferModel model) {
        // A model whose key already exists overwrites that row rather than adding a duplicate.
        DbHelper.getDaoSession().getTransferModelDao().insertOrReplace(model);
    }

    public void deleteByFileName(String fileName) {
        // Matches on name only, so rows of every type with that name are removed.
        DbHelper.getDaoSession().getTransferModelDao().queryBuilder()
                .where(TransferModelDao.Properties.FileName.eq(fileName))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(TransferModel model) {
        DbHelper.getDaoSession().getTransferModelDao().deleteInTx(model);
    }

    public void deleteAll() {
        DbHelper.getDaoSession().getTransferModelDao().deleteAll();
    }

    public void deleteByType(int type) {
        DbHelper.getDaoSession().getTransferModelDao().queryBuilder()
                .where(TransferModelDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
