/*
 * Binds a scanned QR code to a mobile number by posting both under the keys cid and mobile. The
 * caller's callback runs only from OnSuccess, and no state is kept between calls.
 */
package com.oa.message.viewmodel

import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel

class ScanningLoginVM :BaseViewModel() {
    /**
     * @param code 二维码code
     * @param mobile 手机号
     * @param callback 如果绑定成功，回调
     */
    fun setQrCodeBindMob(code:String?, mobile:String?, callback: ()->Unit){
        val params =CommonParams()
        params.put("cid",code)
        params.put("mobile",mobile)
        postC("mob/setQrCodeBindMob",params,object :ReqCallBack<String>(){
            override fun OnSuccess(model: String) {
                callback?.invoke()
            }

        })
    }
}
