/*
 * Callback contract delivering a WxUserModel on success, or signalling failure without details.
 */
package com.drariria.wechat

import com.drariria.wechat.model.WxUserModel

interface OnWxUserListener {
    fun OnWxUser(model: WxUserModel)
    fun onError()
}
