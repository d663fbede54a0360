/*
 * Sends a change to a group notice on behalf of the logged-in user and publishes the server's
 * string reply in mDeleteInfo.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper

class GroupNoticeViewModel : BaseViewModel(){

     val mDeleteInfo: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }


    fun deleteNotice(msgId: Int?,action:Int,groupId: Int?, content: String = "") {
        postC("common/modifyNotice", CommonParams(0).apply {
            put("reqId", LoginHelper.instance().user.idInt)
            put("action", action)
            put("msgId", msgId)
            put("groupId", groupId)
            // Content is sent only when action is 1; for any other action the content argument is
            // ignored.
            if (action == 1){
                put("content", content)
            }
        },object : ReqCallBack<String>(){
            override fun OnSuccess(list: String?) {
                // The reply is nullable, and a null reply is passed to observers unchanged.
                mDeleteInfo.value = list
            }

        })
    }


}
