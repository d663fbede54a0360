/*
 * Looks up contacts for a set of user ids and publishes the resulting list through mContactList
 * once the request succeeds.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel

class JointlySignViewModel : BaseViewModel() {

    val mContactList by lazy { MutableLiveData<List<ContactModel>>() }

    fun reqContactListbyIds(targetIds: String?) {
        val params = CommonParams()
        params.put("targetIds", targetIds)
        // The ids go as one string, sent unchanged; the callback is marked with setNoToast.
        postJ("v1/boot/common/front/addressBook/queryByUserIds", params, object : ReqCallBack<List<ContactModel>>() {
            override fun OnSuccess(list: List<ContactModel>?) {
                mContactList.value = list
            }
        }.setNoToast())
    }

}
