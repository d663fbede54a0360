package com.drariria.wechat.model

/**
 * The WeChat user handed to [com.drariria.wechat.OnWxUserListener.OnWxUser]. No caller reads a
 * field of it yet, so it carries none.
 */
class WxUserModel
