/*
 * Loads the members and departments under one organisation node for a view to observe, through
 * three LiveData fields that the request callbacks fill. reqContacts and search post to the same
 * member endpoint but write to different fields, so a contact list and a search result can be
 * shown side by side. requestZip builds two requests, one for the department tree and one for the
 * member list, and hands both to zipPost with one callback for each result. Each result is written
 * to its own field, mDepartDatas or mContactDatas.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData

import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel

import io.reactivex.Observable

import okhttp3.ResponseBody

class OrginLevelViewModel : BaseViewModel() {
    /**
     * Both reqContacts and requestZip write this field, so observers see whichever of those
     * responses was set last.
     */
    val mContactDatas by lazy { MutableLiveData<List<ContactModel>>() }
    val mSearchList by lazy { MutableLiveData<List<ContactModel>>() }
    val mDepartDatas by lazy { MutableLiveData<List<DepartModel>>() }

    /**
     * 获取组织架构下联系人
     */
    fun reqContacts(orgId: String, page: Int, noPage: Int = 0) {
        val params = CommonParams()

        params.put("orgId", orgId)
        // The page number is sent only when noPage keeps its default of 0. For example,
        // reqContacts(id, 3, 1) sends just orgId and noPage=1, so the 3 is dropped.
        if (noPage == 0) {
            params.put("page", page)
        }
        params.put("noPage", noPage)
        postJ(
            "v1/boot/common/front/addressBook/queryMember",
            params, object : ReqCallBack<List<ContactModel>>() {

                override fun OnSuccess(list: List<ContactModel>) {
                    mContactDatas.value = list
                }
            }.setIspaging()
        )
    }


    /**
     * 搜索
     */
    fun search(orgId: String?, name: String, excludeId: String?) {
        val params = CommonParams()
        orgId?.run {
            params.put("orgId", this)
        }
        params.put("noPage", 1)
        params.put("subordinate", 1)
        params.put("name", name)
        params.put("excludeId", excludeId)
        postJ(
            "v1/boot/common/front/addressBook/queryMember",
            params,
            object : ReqCallBack<List<ContactModel>>() {
                override fun OnSuccess(list: List<ContactModel>) {
                    mSearchList.setValue(list)
                }
            }.setIspaging()
        )
    }

    /**
     * 获取组织架构下联系人和部门
     */
    fun requestZip(orgId: String, excludeId: String? = null) {
        val params = CommonParams()
        params.put("orgId", orgId)
        val s1: Observable<ResponseBody> = postJResponseBody("v1/boot/common/front/org/queryRootTree",
            params)

        val params2 = CommonParams()
        params2.put("orgId", orgId)
        params2.put("noPage", 1)
        // The excludeId key is added only when a value is given. search, by contrast, always
        // passes excludeId to put.
        excludeId?.run {
            params2.put("excludeId", excludeId)
        }
        val s2 =
            postJResponseBody("v1/boot/common/front/addressBook/queryMember", params2)
        // s1, the department tree, is paired with the DepartModel callback, and s2, the member
        // list, with the ContactModel callback, in that same order.
        zipPost(s1,s2,
            object : ReqCallBack<List<DepartModel>>() {
                override fun OnSuccess(list: List<DepartModel>) {
                    mDepartDatas.value = list
                }
            },
            object : ReqCallBack<List<ContactModel>>() {
                override fun OnSuccess(list: List<ContactModel>) {
                    mContactDatas.value = list
                }
            }.setIspaging())
    }
}
