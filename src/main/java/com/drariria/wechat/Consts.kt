/*
 * Compile-time constants holding the WeChat app ID and app secret.
 */
package com.drariria.wechat

object Consts {
    const val APP_ID = "YOUR_WECHAT_APP_ID"
    const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
}
