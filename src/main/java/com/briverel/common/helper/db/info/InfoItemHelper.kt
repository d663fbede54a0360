/*
 * Reads and writes InfoItemModel rows through the DAO session, via one lazily created shared
 * instance. Bulk writes first copy hideTag and autoId from stored rows with the same id, so a
 * refreshed list keeps the locally stored values. The id-list queries split rows by hideTag (1 for
 * queryByIds, 0 for queryByIdsHide) and sort them by seq. update reads one row, changes its
 * hideTag and writes it back.
 */
package com.briverel.common.helper.db.info

import com.briverel.common.helper.db.InfoItemModelDao
import com.briverel.common.helper.db.helper.DbHelper

class InfoItemHelper {

    companion object {
        private val ins by lazy { InfoItemHelper() }
        fun get(): InfoItemHelper {
            return ins
        }
    }

    fun insertOrReplace(model: InfoItemModel) {
        DbHelper.getDaoSession().getInfoItemModelDao().insertOrReplace(model)
    }
    fun insertOrReplaceInTx(list: List<InfoItemModel>?){
        // The whole table is loaded once, and each incoming item is matched to it by id. Items
        // with no stored match keep their own hideTag and autoId.
        val old= queryList()
        if (!old.isNullOrEmpty()&&list!=null){
            list.forEach {
                val model= old.firstOrNull { t -> it.id==t.id }
                if (model!=null){
                    it.hideTag=model.hideTag
                    it.autoId=model.autoId
                }
            }
        }
        list?.let { DbHelper.getDaoSession().getInfoItemModelDao().insertOrReplaceInTx(it) }
    }
    fun queryList():MutableList<InfoItemModel>{
        return DbHelper.getDaoSession().getInfoItemModelDao().queryBuilder().list()
    }
    /**
     * Returns null only for a null list. Otherwise it returns only the matching rows whose hideTag
     * is 1, in ascending seq order.
     */
    fun queryByIds(idList:List<String?>?): MutableList<InfoItemModel>? {
        if (idList==null) {
            return null
        }
        return DbHelper.getDaoSession().getInfoItemModelDao().queryBuilder()
                .where(
                        InfoItemModelDao.Properties.Id.`in`(idList),
                        InfoItemModelDao.Properties.HideTag.eq(1)
                ).orderAsc(InfoItemModelDao.Properties.Seq).list()
    }

    fun queryByIdsHide(idList:List<String?>?): MutableList<InfoItemModel>? {
        if (idList==null) {
            return null
        }
        return DbHelper.getDaoSession().getInfoItemModelDao().queryBuilder()
                .where(
                        InfoItemModelDao.Properties.Id.`in`(idList),
                        InfoItemModelDao.Properties.HideTag.eq(0)
                ).orderAsc(InfoItemModelDao.Properties.Seq).list()
    }
    /**
     * If several rows share the id, only the first one returned is used.
     */
    fun queryById(id: String?): InfoItemModel? {
        if (id != null) {
            val list = DbHelper.getDaoSession().getInfoItemModelDao().queryBuilder()
                    .where(InfoItemModelDao.Properties.Id.eq(id)).list()
            if (!list.isNullOrEmpty()) {
                return list[0]
            }
        }
        return null
    }
    /**
     * Does nothing when the id is null or no row matches it.
     */
    fun update(id: String?, hideTag: Int){
        val model = queryById(id)
        if (model!=null){
            model.hideTag=hideTag
            insertOrReplace(model)
        }
    }
}
