/*
 * Loads the current user's join-group requests and sends removal requests for one of them or with
 * checkId 0, all through postC. Each call reads the user id from LoginHelper and publishes its
 * result to its own LiveData.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.message.model.IntoGroupApplyModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper

class IntoGroupApplyViewModel : BaseViewModel() {

    val mJoinGroupCheckList: MutableLiveData<List<IntoGroupApplyModel>> by lazy { MutableLiveData() }
    fun getJoinGroupCheckList() {
        val params = CommonParams().apply {
            put("reqId", LoginHelper.instance().user.idInt)
        }
        // On success the whole list is published as returned; the callback is flagged with
        // setIspaging and given the key "joinCheckList" before it is handed to postC.
        postC<List<IntoGroupApplyModel>>("common/getJoinGroupCheckList", params, object : ReqCallBack<List<IntoGroupApplyModel>>() {
            override fun OnSuccess(result: List<IntoGroupApplyModel>) {
                mJoinGroupCheckList.value = result
            }
        }.setIspaging().setKey("joinCheckList"))
    }


    val mRemoveJoinGroupCheckInfo: MutableLiveData<IntoGroupApplyModel> by lazy { MutableLiveData() }
    fun removeJoinGroupCheck(model: IntoGroupApplyModel) {
        val params = CommonParams().apply {
            put("checkId", model.id)
            put("userId", LoginHelper.instance().user.idInt)
        }
        postC<String>("common/removeJoinGroupCheck", params, object : ReqCallBack<String>() {
            override fun OnSuccess(result: String) {
                // Publishes the model it was given rather than the server's string, so observers
                // get back the same item they asked to remove.
                mRemoveJoinGroupCheckInfo.value = model
            }
        })
    }


    val mRemoveAllInfo: MutableLiveData<String> by lazy { MutableLiveData() }
    fun removeAll() {
        val params = CommonParams().apply {
            // Same endpoint as removeJoinGroupCheck, but checkId is 0 in place of a record id, and
            // success publishes the server's string instead of a model.
            put("checkId", 0)
            put("userId", LoginHelper.instance().user.idInt)
        }
        postC<String>("common/removeJoinGroupCheck", params, object : ReqCallBack<String>() {
            override fun OnSuccess(result: String) {
                mRemoveAllInfo.value = result
            }
        })
    }
}
