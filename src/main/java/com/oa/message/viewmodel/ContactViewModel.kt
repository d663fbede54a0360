/*
 * Backs contact screens with three independent lookups: the department tree from a fixed root, a
 * name search across members, and member details for a list of user ids. Each method posts one
 * request, and its callback writes the returned list into its own LiveData. Observers of one list
 * are therefore unaffected by the other lookups.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel

class ContactViewModel : BaseViewModel(){

    val mDepartDatas:MutableLiveData<List<DepartModel>> by lazy {
        MutableLiveData<List<DepartModel>>()
    }

    val mSearchList:MutableLiveData<List<ContactModel>> by lazy {
        MutableLiveData<List<ContactModel>>()
    }

    val mContactList:MutableLiveData<List<ContactModel>> by lazy {
        MutableLiveData<List<ContactModel>>()
    }

    /**
     * 获取部门数据
     */
    fun reqDepart(){
        // The org id is fixed to "1", so every call requests the tree from the same root, whoever
        // the caller is.
        postJ("v1/boot/common/front/org/queryRootTree", CommonParams().apply {
            put("orgId","1")
        }, object : ReqCallBack<List<DepartModel>>(){
            override fun OnSuccess(list: List<DepartModel>) {
                mDepartDatas.value = list
            }

        })
    }

    fun search(orgId:String?,name:String,excludeId:String?){
        postJ("v1/boot/common/front/addressBook/queryMember", CommonParams().apply {
            // A null orgId leaves that key out entirely, while a null excludeId below is still put
            // under its key.
            orgId?.let { put("orgId",it) }
            put("noPage",1)
            put("subordinate",1)
            put("name",name)
            put("excludeId",excludeId)
        },object : ReqCallBack<List<ContactModel>>(){
            override fun OnSuccess(list: List<ContactModel>) {
                mSearchList.value = list
            }
        }.setIspaging())
    }

    /**
     * 根据userId获取列表用户数据
     */
    fun reqContactListbyIds(targetIds: String) {
        postJ("v1/boot/common/front/addressBook/queryByUserIds", CommonParams().apply {
            put("targetIds",targetIds)
        },object : ReqCallBack<List<ContactModel>>(){
            override fun OnSuccess(list: List<ContactModel>) {
                mContactList.value = list
            }
        }.setHideUILoading())
    }
}
