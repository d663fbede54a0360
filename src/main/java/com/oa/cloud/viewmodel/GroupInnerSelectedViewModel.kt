/*
 * Fetches the members of one department for a selection screen. reqContacts posts the orgId with
 * noPage set to 1, and each successful reply replaces mContactList.
 */
package com.oa.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel

/**
 * 部门 选择人员 内部管理
 */
class GroupInnerSelectedViewModel : BaseViewModel() {

    /**
     *   获取部门成员
     */
    val mContactList by lazy {
        MutableLiveData<List<ContactModel>>()
    }

    fun reqContacts(orgId: String) {

        val params = CommonParams()
        params["orgId"] = orgId
        params["noPage"] = 1

        // The callback is passed through setIspaging() before use, unlike the other requests in
        // these view models.
        postJ("v1/boot/common/front/addressBook/queryMember", params, object : ReqCallBack<List<ContactModel>>() {
            override fun OnSuccess(list: List<ContactModel>) {
                mContactList.value = list
            }
        }.setIspaging())
    }
}
