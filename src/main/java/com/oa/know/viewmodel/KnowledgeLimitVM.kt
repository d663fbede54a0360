/*
 * Fetches one file's permission detail into kDetInfo and sends access applications or
 * cancellations whose callbacks run on success. The three requests are independent, so a caller
 * wanting fresh detail after applying or cancelling must call getKnowledgeDet again.
 */
package com.oa.know.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.know.model.KnowledgeDetModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel

class KnowledgeLimitVM :BaseViewModel(){

    val kDetInfo by lazy {
        MutableLiveData<KnowledgeDetModel>()
    }

    /**
     * Each success overwrites kDetInfo, so observers see only the latest response.
     */
    fun getKnowledgeDet(id:String?){
        val params = CommonParams()
        params.put("id", id)
        postJ("v1/boot/common/front/knowledgeFile/checkPermission",
                params, object : ReqCallBack<KnowledgeDetModel>(){
            override fun OnSuccess(data: KnowledgeDetModel?) {
                kDetInfo.value = data
            }
        })
    }

    fun cancel(id:String?, callback: () -> Unit) {
        val params = CommonParams()
        params.put("id", id)
        postJ("v1/boot/common/front/knowledgeApplyAccess/cancel", params, object : ReqCallBack<String>(){
            override fun OnSuccess(data: String?) {
                callback()
            }
        })
    }

    /**
     * Same request as KnowledgeBaseVM.knowledgeApplyAccessSave; callback receives nothing from the
     * returned String.
     */
    fun knowledgeApplyAccessSave(fileId:String?, reason:String?, callback:()->Unit){
        val params = CommonParams()
        params.put("fileId", fileId)
        params.put("reason", reason)
        postJ("v1/boot/common/front/knowledgeApplyAccess/save", params, object : ReqCallBack<String>(){
            override fun OnSuccess(data: String?) {
                callback()
            }
        })
    }
}
