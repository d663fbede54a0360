/*
 * Loads the current user's saved (kept) items and cancels one of them. Each server response goes
 * into its own LiveData for a screen to observe. Both requests post to the same keepMessage
 * endpoint with the user's id as reqId, and differ by the type value.
 */
package com.oa.my.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper

class CollectViewModel : BaseViewModel() {
    val mCollectInfo by lazy { MutableLiveData<String>() }

    /**
     * Sends type 2 with the item's keeId and puts the raw response string into mCollectInfo.
     */
    fun cancelCollect(model: CollectModel){
        val params = CommonParams(0).apply {
            put("reqId", LoginHelper.instance().id.toInt())
            put("type", 2)
            put("keepId", model.keeId)
        }
        postC("common/message/keepMessage", params,object :ReqCallBack<String>(){
            override fun OnSuccess(list: String?) {
                mCollectInfo.value=list
            }
        })
    }

    /**
     * Holds the list read under the keepInfoList key of the list response.
     */
    val mCollectList by lazy { MutableLiveData<List<CollectModel>>() }
    fun reqCollectList(){
        val params = CommonParams(0).apply {
            put("reqId", LoginHelper.instance().id.toInt())
            put("type", 0)
        }
        postC("common/message/keepMessage", params,object :ReqCallBack<List<CollectModel>>(){
            override fun OnSuccess(list: List<CollectModel>?) {
                mCollectList.value=list
            }
        }.setIspaging().setKey("keepInfoList"))
    }
}
