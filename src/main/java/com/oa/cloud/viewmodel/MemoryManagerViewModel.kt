/*
 * Asks the server for the cloud storage sizes of the logged-in user's organisation and publishes
 * the reply list on mSizeList.
 */
package com.oa.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.cloud.model.MMangerModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper

/**
 * 云盘容量
 */
class MemoryManagerViewModel : BaseViewModel() {

    val mSizeList by lazy {
        MutableLiveData<List<MMangerModel>>()
    }

    fun reqUserCloudSize( ) {
        val params = CommonParams()
        val user = LoginHelper.instance().user
        // If LoginHelper has no user, orgId is put in the params as null and the request is still
        // sent.
        params["orgId"] = user?.orgId
        postJ("v1/boot/common/front/userCloud/getSize", params, object : ReqCallBack<List<MMangerModel>>() {
            override fun OnSuccess(list: List<MMangerModel>) {
                mSizeList.value = list
            }
        } )

    }


}
