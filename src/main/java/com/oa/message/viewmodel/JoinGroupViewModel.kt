/*
 * Asks the server for the info of a single group and publishes the returned list to mGroupList.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.GroupInfoModel
import org.json.JSONArray

class JoinGroupViewModel : BaseViewModel() {

    val mGroupList: MutableLiveData<List<GroupInfoModel>> by lazy { MutableLiveData() }
    fun reqGroupStatus(groupId: Int) {
        val params = CommonParams().apply {
            // The request field is an array, so the one id is wrapped: groupId 5 is sent as [5],
            // and the reply is handled as a list under the key "groups".
            put("groupIds", JSONArray(listOf(groupId)))
        }
        postC<List<GroupInfoModel>>("web/query/getGroupInfoByGroupIds", params, object : ReqCallBack<List<GroupInfoModel>>() {
            override fun OnSuccess(result: List<GroupInfoModel>) {
                mGroupList.value = result
            }
        }.setIspaging().setKey("groups"))
    }
}
