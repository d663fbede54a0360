/*
 * A single shared instance holds a list of DepartModel that is loaded lazily from the cache key
 * "depart_other". Each add or remove then writes the whole list back to that key. reset calls the
 * cache's clear() with no key.
 */
package com.oa.cloud.utils

import com.google.gson.reflect.TypeToken
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.model.DepartModel

class DepartHelper {
    companion object{
        private val ins by lazy { DepartHelper() }
        fun instance() = ins
    }

    private val departList: MutableList<DepartModel> by lazy {
        CacheHelper.getOrgin().getList("depart_other", object : TypeToken<List<DepartModel>>(){}.type) ?: ArrayList()
    }
    fun reset() {
        departList.clear()
        CacheHelper.getOrgin().clear()
    }
    fun add(model: DepartModel) {
        departList.add(model)
        CacheHelper.getOrgin().putModel("depart_other", departList)
    }
    fun addAll(list: List<DepartModel>?) {
        if (list != null) {
            departList.addAll(list)
            CacheHelper.getOrgin().putModel("depart_other", departList)
        }
    }
    fun remove(id: String?) {
        // Only the first match is removed. The list is written back even when no id matches.
        departList.find { it.id == id }?.let { departList.remove(it) }
        CacheHelper.getOrgin().putModel("depart_other", departList)
    }
    /**
     * This returns the live list, and changes made through it are not written to the cache.
     */
    val list get() = departList
}
