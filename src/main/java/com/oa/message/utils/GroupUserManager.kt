/*
 * Keeps one shared, cached selection state for building a group: a flat list of chosen users, a
 * department tree and a list of ItemModel levels. Each list loads lazily from
 * CacheHelper.getOrgin() under the keys "userAdd", "depart" and "level" on first access. Most
 * mutators write the whole list back to that cache afterwards, so the memory copy and the cache
 * stay in step. Group members come from the GroupEntity stored through DBInterface, and
 * getDepartById searches the department tree.
 */
package com.oa.message.utils

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.ui.model.ItemModel
import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.GroupEntity
import zcim.lib.DB.entity.UserEntity

class GroupUserManager(){

     companion object {
        /**
         * Kotlin's default lazy is synchronized, so instance() creates one object on first call
         * and returns that same object afterwards.
         */
        private val ins: GroupUserManager by lazy {
            return@lazy GroupUserManager()
        }
        fun instance(): GroupUserManager {
            return ins
        }
    }

    private var selectedModel: DepartModel? = null
    /**
     * On first access this reads the cached list, or starts empty when nothing is cached under the
     * key.
     */
    private val departList: MutableList<DepartModel> by lazy {
        CacheHelper.getOrgin().getList("depart", object : TypeToken<List<DepartModel>>() {}.type) ?: mutableListOf()
    }
    private val userlist: MutableList<UserEntity> by lazy {
        CacheHelper.getOrgin().getList("userAdd", object : TypeToken<List<UserEntity>>() {}.type) ?: mutableListOf()
    }
    private val orignList: MutableList<ItemModel> by lazy {
        CacheHelper.getOrgin().getList("level", object : TypeToken<List<ItemModel>>() {}.type) ?: mutableListOf()
    }

    /**
     * Clears the whole origin cache, not just the three list keys, so start_id and title are lost
     * too.
     */
    fun reset(){
        departList.clear()
        userlist.clear()
        orignList.clear()
        CacheHelper.getOrgin().clear()
    }

    fun addStartId(id: String?){
        CacheHelper.getOrgin().put("start_id",id)

    }

    fun getStartId(): String{
       return CacheHelper.getOrgin().getString("start_id")
    }

    /**
     * Appends rather than replaces, so passing the same list twice stores its items twice; a null
     * list still rewrites the cache.
     */
    fun putDepartList(list: List<DepartModel>?){
        if(list != null) {
            departList.addAll(list)
        }
        CacheHelper.getOrgin().putModel("depart",departList)
    }

    /**
     * Returns the group's stored userList string, or "" for a null or empty key, an unknown group
     * or a null userList.
     */
    fun getGroupIds(sessionKey: String?): String {
        var ids = ""
        if(sessionKey.isNullOrEmpty()) {
            return ""
        }
        val entity: GroupEntity? = DBInterface.instance().queryGroupEntity(sessionKey)
        if(entity != null){
            ids = entity.userList ?: ""
        }
        return ids
    }

    fun getDepartById(orgId: String): DepartModel?{
        // Clearing selectedModel first makes a miss return null instead of the previous result.
        selectedModel = null
        queryDepartById(departList, orgId)
        return selectedModel
    }

    /**
     * The search does not stop at a hit and only descends into non-matching nodes, so when an id
     * occurs twice, the match visited last wins.
     */
    private fun queryDepartById(datas: List<DepartModel>?, orgId: String) {
        datas?.forEach {
            if(it.id.toString() == orgId){
                selectedModel = it
            }else{
                queryDepartById(it.children,orgId)
            }
        }
    }

    fun getDatas(): List<UserEntity>{
       return  userlist
    }

    fun getContactList(): List<ContactModel>{
        val list = mutableListOf<ContactModel>()
        userlist.forEach {
            list.add(ContactModel().set(it))
        }
       return  list
    }


    fun add(userEntity: UserEntity){
        userlist.add(userEntity)
        CacheHelper.getOrgin().putModel("userAdd",userlist)
    }

    /**
     * Clears only memory; the cached "userAdd" entry is overwritten at the next write.
     */
    fun resetUser(){
        userlist.clear()
    }

    fun addAll(list: List<UserEntity>?) {
        if(list != null){
            userlist.addAll(list)
            CacheHelper.getOrgin().putModel("userAdd",userlist)
        }
    }
    /**
     * The ids string goes to the database lookup as given, and the results are appended without
     * removing duplicates.
     */
    fun add(ids: String) {
        val list = DBInterface.instance().getByUserIds(ids)
        if(list != null) {
            userlist.addAll(list)
        }
        CacheHelper.getOrgin().putModel("userAdd",userlist)
    }


    fun addEntity(entity: UserEntity?) {
        if(entity != null){
            userlist.add(entity)
            CacheHelper.getOrgin().putModel("userAdd",userlist)
        }
    }

    fun addEntityByContact(entity: ContactModel?) {
        if(entity != null){
            userlist.add(entity.getUserEntity())
            CacheHelper.getOrgin().putModel("userAdd",userlist)
        }
    }

    fun setTitle(text: String){
        CacheHelper.getOrgin().put("title",text)
    }

    fun getTitle(): String{
        return CacheHelper.getOrgin().getString("title","")
    }

    /**
     * Compares ids as strings, so "42" matches peerId 42; only the first match is removed.
     */
    fun remove(id: String) {
        val find = userlist.find { it.peerId.toString() == id }
        find?.let { remove(it) }
        CacheHelper.getOrgin().putModel("userAdd",userlist)
    }

    fun remove(userEntity: UserEntity) {
        userlist.remove(userEntity)
        CacheHelper.getOrgin().putModel("userAdd",userlist)
    }

    /**
     * Joins the peerIds with commas: ids 3 and 7 give "3,7", and an empty list gives "".
     */
    fun getUserIds(): String{
        return TextUtils.join(",", userlist.map { it.peerId})
    }

    fun getUserIdList(): List<String>{
        return userlist.map {
            it.peerId.toString()
        }
    }

    fun getOrignLevel(): MutableList<ItemModel>{
        return orignList
    }

    fun addOrign(name: String?, id: String?) {
        val model = ItemModel()
        model.title = name
        model.id = id
        orignList.add(model)
        CacheHelper.getOrgin().putModel("level",orignList)
    }

    /**
     * Removes only the first level whose title matches; the cache is rewritten even when nothing
     * matched.
     */
    fun removeOrign(name: String) {
        val model = orignList.find { it.title == name }
        if(model != null){
            orignList.remove(model)
        }
        CacheHelper.getOrgin().putModel("level",orignList)
    }

    fun resetorign(){
        CacheHelper.getOrgin().remove("level")
        orignList.clear()
    }
}
