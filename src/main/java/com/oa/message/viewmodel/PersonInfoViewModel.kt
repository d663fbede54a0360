/*
 * Fetches one contact's details and a user's helper list, each delivered through its own LiveData.
 * The two requests go to different paths through different post methods, postJ and postC. Neither
 * reads the other's result, so they can be called in any order.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData

import com.oa.my.model.SystemModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper

class PersonInfoViewModel : BaseViewModel() {
    val mSystemList by lazy { MutableLiveData<List<SystemModel>>() }
    val mPersonInfo by lazy { MutableLiveData<ContactModel>() }

    fun reqPersonInfo(targetId: String) {
        val params = CommonParams()
        params.put("targetId", targetId)
        postJ(
            "v1/boot/common/front/addressBook/detail",
            params,
            object : ReqCallBack<ContactModel>() {
                override fun OnSuccess(list: ContactModel) {
                    mPersonInfo.setValue(list)
                }
            })
    }

    fun reqHelpers() {
        // The userId comes from the logged-in user. If LoginHelper or its user is absent, the
        // safe-call chain yields null, and that null is what gets put.
        val params = CommonParams(1)
        params.put(
            "userId",
            LoginHelper.instance()?.getUser()?.idInt
        )
        postC(
            "common/Helper/getHelpers",
            params,
            object : ReqCallBack<List<SystemModel>>() {
                override fun OnSuccess(model: List<SystemModel>) {
                    mSystemList.value = model
                }
            }.setIspaging().setKey("helpers")
        )
    }
}
