/*
 * A single shared instance holds a list of CloudDiskModel that is loaded lazily from the cache key
 * "file". Every change rewrites the whole list to that key.
 */
package com.oa.cloud.utils

import com.google.gson.reflect.TypeToken
import com.oa.cloud.model.CloudDiskModel
import com.briverel.common.helper.cache.CacheHelper

class SaveFileHelper {
    companion object{
        private val ins by lazy { SaveFileHelper() }
        fun instance() = ins
    }

    private val fileList: MutableList<CloudDiskModel> by lazy {
        CacheHelper.getOrgin().getList("file", object : TypeToken<List<CloudDiskModel>>(){}.type) ?: ArrayList()
    }
    fun reset() {
        fileList.clear()
        CacheHelper.getOrgin().clear()
    }
    val files get() = fileList

    fun addFile(model: CloudDiskModel?) {
        if (model == null) return
        // A model whose id is already present is ignored. addAll does no such check, so it can add
        // duplicates.
        fileList.find { it.id == model.id }?.let { return }
        fileList.add(model)
        CacheHelper.getOrgin().putModel("file", fileList)
    }
    fun removeFile(model: CloudDiskModel?) {
        // A null model matches the first stored item whose id is null.
        fileList.find { it.id == model?.id }?.let { fileList.remove(it) }
        CacheHelper.getOrgin().putModel("file", fileList)
    }

    fun addAll(list: List<CloudDiskModel>?) {
        if (list != null) {
            fileList.addAll(list)
            CacheHelper.getOrgin().putModel("file", fileList)
        }
    }
}
