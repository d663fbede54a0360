/*
 * Fetches the helper list for the logged-in user and publishes it to mSystemList.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.my.model.SystemModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper

class MessageRepeatViewModel : BaseViewModel() {

    //----------助手列表
    val mSystemList: MutableLiveData<List<SystemModel>> by lazy { MutableLiveData() }
    fun reqHelpers() {
        val params = CommonParams(true).apply {
            // Unlike the other requests in this package, instance and user are read with safe
            // calls, so if either is null the params carry a null userId instead of failing here.
            put("userId", LoginHelper.instance()?.user?.idInt)
        }
        postC<List<SystemModel>>("common/Helper/getHelpers", params, object : ReqCallBack<List<SystemModel>>() {
            override fun OnSuccess(model: List<SystemModel>) {
                mSystemList.value = model
            }
        }.setIspaging().setKey("helpers"))
    }

}
