/*
 * Stateless access to the KnowledgeXModel DAO, used by DownloaderManager to save download rows. It
 * lists, upserts, looks up and deletes rows by id, and null inputs are ignored.
 */
package com.briverel.common.helper.db.knowledge

import com.briverel.common.helper.db.KnowledgeXModelDao
import com.briverel.common.helper.db.helper.DbHelper

object KnowledgeHelper {

    fun getDownFileList():MutableList<KnowledgeXModel>{
        return DbHelper.getDaoSession().getKnowledgeXModelDao().queryBuilder().list()
    }
    fun insertOrReplace(model: KnowledgeXModel?){
        model?.let {
            DbHelper.getDaoSession().getKnowledgeXModelDao().insertOrReplace(it)
        }
    }
    /**
     * Returns the first matching row, or null when the id is null or no row matches.
     */
    fun queryById(id: String?): KnowledgeXModel?{
        if (id!=null) {
            val list=DbHelper.getDaoSession().getKnowledgeXModelDao().queryBuilder()
                    .where(KnowledgeXModelDao.Properties.Id.eq(id)).list()
            if (!list.isNullOrEmpty()){
                return list[0]
            }
        }
        return null
    }
    /**
     * Deletes with a query instead of through an entity, so a copy already loaded in the session
     * is not detached. The file on disk is left alone.
     */
    fun deleteById(id: String?){
        id?.let {
            DbHelper.getDaoSession().getKnowledgeXModelDao().queryBuilder()
                    .where(KnowledgeXModelDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities()
        }
    }
}
