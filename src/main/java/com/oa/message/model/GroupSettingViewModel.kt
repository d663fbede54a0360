package com.oa.message.model

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel

class GroupSettingViewModel : BaseViewModel() {
    val mContactList by lazy { MutableLiveData<List<ContactModel>>() }


    fun reqContactListbyIds(targetIds: String) {
        val params = CommonParams()
        params.put("targetIds", targetIds)
        postJ(
            "v1/boot/common/front/addressBook/queryByUserIds",
            params,
            object : ReqCallBack<List<ContactModel>>() {
                override fun OnSuccess(data: List<ContactModel>?) {
                    mContactList.value = data
                }
            })

    }


}
