/*
 * Fetches a process's back-node list and requests a contract signing address. The list goes to a
 * caller-supplied lambda, while the signing address is published through urlInfo for observers.
 */
package com.briverel.common.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.BackNodeModel
import com.briverel.common.ui.model.CommonParams

open class CommonViewModel : BaseViewModel() {
    //签约地址
    val urlInfo by lazy { MutableLiveData<String>() }

    /**
     * processId is sent as pId. The lambda runs only from OnSuccess, so when the request fails the
     * caller gets no call at all.
     */
    fun getBackNodeList(processId: String?, taskId: String?, callback: (MutableList<BackNodeModel>) -> Unit){
        val params = CommonParams()
        params.put("pId", processId)
        params.put("taskId", taskId)
        postJ("v1/boot/common/front/process/getBackNodeList", params, object : ReqCallBack<MutableList<BackNodeModel>>(){
            override fun OnSuccess(data: MutableList<BackNodeModel>) {
                callback(data)
            }
        })
    }
    /**合同签约请求签约地址*/
    fun firstSign(id: String?){
        val params = CommonParams()
        params.put("id", id)
        // The return address is fixed here and not taken from the caller.
        params["returnUrl"] = "https://buy.shop.example"   //签完合同后跳转这一链接
        postJBuy("v1/boot/common/front/contract/firstSign", params, object : ReqCallBack<String>(){
            override fun OnSuccess(data: String?) {
                // data may be null, and a null is published to observers as is.
                urlInfo.value = data
            }
        })
    }
}
