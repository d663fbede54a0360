/*
 * Asks the server for a newer app version and requests account cancellation. The version query
 * sends the installed version code and a device brand number, and only a non-empty result updates
 * mVersionInfo. Cancellation reports success through a callback from the caller instead of
 * LiveData.
 */
package com.oa.my.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.utils.AppUtils
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.VersionModel
import com.briverel.common.utils.SystemUtils

class SettingVM : BaseViewModel() {

    val mVersionInfo by lazy { MutableLiveData<VersionModel>() }

    fun reqNewVersion(){
        val params = CommonParams().apply {
            put("type","1")
            put("code",AppUtils.getVersionCode(BaseApplication.app))
            put("phoneMode",SystemUtils.getDeviceBrandInt())
        }
        postJ("v1/boot/mob/front/system/queryNewVersion",params,object : ReqCallBack<List<VersionModel>>(){
            override fun OnSuccess(list: List<VersionModel>?) {
                // A null or empty list leaves mVersionInfo as it was; otherwise only the first
                // entry is published.
                if (list.isNullOrEmpty()) return
                mVersionInfo.value = list[0]
            }
        }.setNoToast())
    }

    fun cancellation(callback:()->Unit) {
        postJ("v1/boot/common/front/cancellation", CommonParams(),
            object : ReqCallBack<String>() {
                // The callback runs on any success response, whatever data holds, including null.
                override fun OnSuccess(data: String?) {
                    callback()
                }
            }.setNoToast())
    }
}
