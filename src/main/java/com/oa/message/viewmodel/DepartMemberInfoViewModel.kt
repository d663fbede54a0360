/*
 * Drives a department browsing screen: it fetches sub-departments and members for a chosen
 * organization id, pages through members, and searches by name. requestZip combines the department
 * tree and member queries in one zipPost call, while reqContacts refreshes only the members. Both
 * write mContactDatas, so the later result replaces the earlier one. search writes only
 * mSearchList, which keeps search results apart from the browsed list.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel

class DepartMemberInfoViewModel : BaseViewModel(){

    val mContactDatas:MutableLiveData<List<ContactModel>> by lazy {
        MutableLiveData<List<ContactModel>>()
    }

    val mSearchList:MutableLiveData<List<ContactModel>> by lazy {
        MutableLiveData<List<ContactModel>>()
    }

    val mDepartDatas:MutableLiveData<List<DepartModel>> by lazy {
        MutableLiveData<List<DepartModel>>()
    }

    /**
     * 按搜索条件分页获取人员信息
     * @param orgId String   登录则orgId为1。选择部门则orgId为选中部门id
     * @param noPage Int 是否分页。非分页 传 1
     */
    fun reqContacts(orgId:String,page : Int,noPage : Int  = 0){
        postJ("v1/boot/common/front/addressBook/queryMember", CommonParams().apply {
            put("orgId",orgId)
            // The page number is sent only for paged requests. For example, reqContacts("1", 2)
            // sends orgId=1, page=2 and noPage=0, while reqContacts("1", 2, 1) sends orgId=1 and
            // noPage=1 with no page.
            if (noPage == 0) put("page",page)
            put("noPage",noPage)
        },object : ReqCallBack<List<ContactModel>>(){
            override fun OnSuccess(list: List<ContactModel>) {
                mContactDatas.value = list
            }
        }.setIspaging())
    }

    fun search(orgId:String?,name:String,excludeId:String?){
        postJ("v1/boot/common/front/addressBook/queryMember", CommonParams().apply {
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
     * 请求指定部门下的部门树和成员
     * @param orgId   登录则orgId为1。选择部门则orgId为选中部门id
     */
    fun requestZip(orgId: String, excludeId: String? = null) {
        val departRequest = postJResponseBody("v1/boot/common/front/org/queryRootTree",
            CommonParams().apply {
                put("orgId", orgId)
            })
        val contactRequest = postJResponseBody("v1/boot/common/front/addressBook/queryMember",
            CommonParams().apply {
                put("orgId", orgId)
                put("noPage", 1)
                // Unlike search, a null excludeId here omits the key instead of putting null.
                excludeId?.let { put("excludeId",it) }
            })

        // Callbacks are matched by position: the first handles the department request and the
        // second handles the member request.
        zipPost(departRequest, contactRequest,
            object : ReqCallBack<List<DepartModel>>() {
                override fun OnSuccess(list: List<DepartModel>) {
                    mDepartDatas.value=list
                }
            },
            object : ReqCallBack<List<ContactModel>>() {
                override fun OnSuccess(list: List<ContactModel>) {
                    mContactDatas.value=list
                }
            }.setIspaging()
        )
    }

}
