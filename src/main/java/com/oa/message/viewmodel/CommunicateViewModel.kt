/*
 * Loads the current user's group list, either alone or together with a helper list, and publishes
 * each result through LiveData for observers. getGroupInfoByUserId sends a single request.
 * reqGroupInfo builds two request bodies with the same user id and hands both to zipPost, each
 * paired with its own callback. Both paths write the same mGroupList, so whichever result arrives
 * last is what observers see.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.my.model.SystemModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.GroupInfoModel
import com.briverel.common.utils.LoginHelper

class CommunicateViewModel : BaseViewModel() {


    /**
     * The lazy delegate creates this on first access, and both request methods share that one
     * instance.
     */
    val mGroupList: MutableLiveData<List<GroupInfoModel>> by lazy {
        MutableLiveData<List<GroupInfoModel>>()
    }

    val mSystemList: MutableLiveData<List<SystemModel>> by lazy {
        MutableLiveData<List<SystemModel>>()
    }

    /**
     * 获取群列表
     */
    fun getGroupInfoByUserId(){
        val params = CommonParams(1)
        // When LoginHelper.instance() or its user is null, the safe-call chain puts null as
        // req_user_id.
        params.put("req_user_id", LoginHelper.instance()?.user?.idInt)
        postC("web/query/getGroupInfoByUserId", params, object : ReqCallBack<List<GroupInfoModel>>() {
            override fun OnSuccess(list: List<GroupInfoModel>) {
                mGroupList.value = list
            }
        }.setIspaging().setKey("groups"))
    }

    fun reqGroupInfo(){
        val groups = postCResponseBody("web/query/getGroupInfoByUserId", CommonParams(1).apply {
            put("req_user_id", LoginHelper.instance()?.user?.idInt)
        })
        val helpers = postCResponseBody("common/Helper/getHelpers", CommonParams(1).apply {
            put("userId", LoginHelper.instance()?.user?.idInt)
        })
        // The callbacks follow the order of the requests: the groups callback pairs with the
        // groups body and the helpers callback with the helpers body.
        zipPost(groups, helpers,
            object : ReqCallBack<List<GroupInfoModel>>() {
                override fun OnSuccess(list: List<GroupInfoModel>) {
                    mGroupList.value = list
                }
            }.setIspaging().setKey("groups"),
            object : ReqCallBack<List<SystemModel>>() {
                override fun OnSuccess(list: List<SystemModel>) {
                    mSystemList.value = list
                }
            }.setIspaging().setKey("helpers")
        )
    }

}
