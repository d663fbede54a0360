/*
 * Fetches contact records for a set of user ids and publishes them through mContactList.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel

class MsgReadInfoViewModel : BaseViewModel() {
    val mContactList: MutableLiveData<List<ContactModel>> by lazy { MutableLiveData<List<ContactModel>>() }

    fun reqContactListbyIds(targetIds:String?) {
        val params = CommonParams()
        // A null id string is sent as empty. Unlike MessageVM.queryByUserIds, the contacts are not
        // registered with IMContactManager, and the default toast and loading behaviour stays on.
        params.put("targetIds", targetIds?:"")
        postJ(
            "v1/boot/common/front/addressBook/queryByUserIds",
            params,
            object : ReqCallBack<List<ContactModel>>() {
                override fun OnSuccess(list: List<ContactModel>?) {
                    mContactList.value = list
                }
            })
    }

}
