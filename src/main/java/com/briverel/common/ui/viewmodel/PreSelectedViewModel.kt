/*
 * Looks up contacts and departments by id strings and publishes each result list in its own
 * LiveData. It extends the base library view model directly, so the zipRequest helpers of the
 * local BaseViewModel are not available here. Each LiveData is created lazily on first access.
 */
package com.briverel.common.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel

/**
 * 预选人
 */
class PreSelectedViewModel : com.briverel.base.base.viewmodel.BaseViewModel() {
    //人员列表
    val mContactList by lazy { MutableLiveData<MutableList<ContactModel>>() }

    /**
     * targetIds is sent unchanged as a single string parameter.
     */
    fun reqContactListbyIds(targetIds: String?) {
        val params = CommonParams()
        params["targetIds"] = targetIds
        postJ(
            "v1/boot/common/front/addressBook/queryByUserIds",
            params,
            object : ReqCallBack<MutableList<ContactModel>>() {
                override fun OnSuccess(data: MutableList<ContactModel>?) {
                    // A null list is stored as null, so observers must handle it.
                    mContactList.value = data
                }
            })
    }
    //部门列表
    val mDepartList by lazy { MutableLiveData<MutableList<DepartModel>>() }

    fun reqDepartListbyIds(ids: String?) {
        val params = CommonParams()
        params["ids"] = ids
        // Same flow as reqContactListbyIds, sending ids and publishing to mDepartList.
        postJ("v1/boot/common/front/org/queryByIds", params, object : ReqCallBack<MutableList<DepartModel>>() {
            override fun OnSuccess(data: MutableList<DepartModel>?) {
                mDepartList.value = data
            }
        })
    }
}
