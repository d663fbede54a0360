/*
 * Wraps two login-related requests. getCheckCode posts the SMS request and, only on success,
 * publishes the mobile number through mGetCheckInfo for the fragment to observe. reqUserInfo takes
 * the current IM login's peerId and fetches that user's contact detail. It refreshes the
 * fingerprint cache only if an entry already exists, hands the model to LoginHelper and then runs
 * the caller's callback.
 */
package com.briverel.oas.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper
import zcim.lib.IM
import zcim.lib.imservice.IMClient

class LoginViewModel : BaseViewModel() {

    val mGetCheckInfo: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Resolved once on first access and then reused, so this instance does not see a later change
     * of IM login.
     */
    private val loginUser by lazy {
        IMClient.getInstance().getLoginInfo(IM.getInstance().imServiceConnector)
    }

    /** 获取验证码 */
    fun getCheckCode(mobile: String, type: Int) {
        postP("v1/micro/web/common/sendSms", CommonParams().apply {
            put("type", type)
            put("mobile", mobile)
        }, object : ReqCallBack<String>() {
            override fun OnSuccess(model: String?) {
                mGetCheckInfo.setValue(mobile)
            }
        })
    }

    /** 获取用户信息 */
    fun reqUserInfo(callback:() -> Unit) {
        var userId = ""
        if (loginUser != null) {
            userId = loginUser!!.peerId.toString()
        }

        postJ("v1/boot/common/front/addressBook/detail", CommonParams(0).apply {
            put("targetId", userId)
            put("userId", userId)
        }, object : ReqCallBack<ContactModel>(){
            override fun OnSuccess(model: ContactModel?) {
                if (!CacheHelper.getVal().getString("fingerprint_information", "").isNullOrEmpty())
                {
                    CacheHelper.getVal().putModel("fingerprint_information",model)
                }
                LoginHelper.instance().intoLogin(model)
                callback()
            }
        })
    }


}
