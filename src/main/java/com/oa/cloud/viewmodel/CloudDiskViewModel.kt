/*
 * Loads the logged-in user's own address-book detail, using the stored login id as both target and
 * requester. On success, it hands the result to LoginHelper before publishing it through
 * mLoginInfo.
 */
package com.oa.cloud.viewmodel

import androidx.lifecycle.MutableLiveData

import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper

class CloudDiskViewModel : BaseViewModel() {
    //登录基本信息
    val mLoginInfo: MutableLiveData<ContactModel?> by lazy { MutableLiveData() }

    /**
     * 请求登录基本信息
     */
    fun reqUserInfo() {
        val paramsb = CommonParams(0)
        val id = LoginHelper.instance().id
        paramsb.put("targetId", id)
        paramsb.put("userId", id)
        postJ(
            "v1/boot/common/front/addressBook/detail",
            paramsb,
            object : ReqCallBack<ContactModel?>() {
                override fun OnSuccess(model: ContactModel?) {
                    // The reply is stored via intoLogin before the LiveData is set, so observers
                    // reading LoginHelper see the refreshed data. A null model is passed on as-is.
                    LoginHelper.instance().intoLogin(model)
                    mLoginInfo.value = model
                }
            })
    }
}
