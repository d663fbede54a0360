/*
 * Backs a combined search, where searchUser looks up members by name and searchDepart looks up
 * departments by name. Each writes into its own LiveData, so both lists can be shown at once.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData

import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel

class SearchAllViewModel : BaseViewModel() {

    val mSearchList by lazy { MutableLiveData<List<ContactModel>>() }
    val mDepartDatas by lazy { MutableLiveData<List<DepartModel>>() }

    /**
     * 搜索
     */
    fun searchUser(name: String) {
        val params = CommonParams()
        // No orgId or excludeId is sent here, unlike search in the other view models, so only
        // noPage, subordinate and name reach the member endpoint.
        params.put("noPage", 1)
        params.put("subordinate", 1)
        params.put("name", name)
        postJ(
            "v1/boot/common/front/addressBook/queryMember",
            params, object : ReqCallBack<List<ContactModel>>() {
                override fun OnSuccess(list: List<ContactModel>) {
                    mSearchList.setValue(list)
                }
            }.setIspaging()
        )
    }

    /**
     * 搜索部门
     */
    fun searchDepart(search: String, page: Int =1) {
        val params = CommonParams()
        params.put("name", search)
        // page defaults to 1 and is always sent, so each call asks for exactly one page, and a
        // caller passes 2, 3 and so on to go further.
        params.put("page", page)
        postJ(
            "v1/boot/common/front/org/queryOrgPage",
            params, object : ReqCallBack<List<DepartModel>>() {
                override fun OnSuccess(list: List<DepartModel>) {
                    mDepartDatas.setValue(list)
                }
            }.setIspaging()
        )
    }
}
