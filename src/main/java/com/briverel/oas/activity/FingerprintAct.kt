/*
 * Greets the user stored under "fingerprint_information" and starts a fingerprint check 200 ms
 * after setup, or whenever the fingerprint icon is tapped. A successful check logs in with that
 * stored contact and reconnects the IM service, but it does not open the next screen by itself.
 * Navigation waits for a LoginEvent from EventBus, which the activity registers for in initView
 * and unregisters from in onDestroy. A login-ok event fetches user info, records the login time
 * and opens MainAct, while a failure event only calls dismiss().
 */
package com.briverel.oas.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hailong.biometricprompt.fingerprint.FingerprintVerifyManager
import com.hailong.biometricprompt.fingerprint.OFingerprintCallback
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.DateUtils
import com.briverel.common.utils.IMHelper
import com.briverel.common.utils.LoginHelper
import com.briverel.oas.R
import com.briverel.oas.viewmodel.LoginViewModel

import de.greenrobot.event.EventBus

import zcim.lib.imservice.event.LoginEvent

/**
 * 指纹登录页面
 */
class FingerprintAct : BaseActivity<LoginViewModel>() {

    /**
     * Read from the cache once, on first use, and may be null, so the icon and name below are read
     * with safe calls.
     */
    private val userModel by lazy {
        CacheHelper.getVal().getModel("fingerprint_information", ContactModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 初始化IMSDK
        CommonApp.initIMService()
        GlideHelper.instance().loadCircle(findViewById(R.id.vTvIcon), userModel?.icon)
        // Picks the greeting by hour. For example, hour 12 falls in 11..12 and gives "中午", and
        // hours 16 through 23 reach the else branch.
        val gre = when (val hour = DateUtils.getCurHour()) {
            in 0..5 -> "早上"
            in 6..10 -> "上午"
            in 11..12 -> "中午"
            in 13..15 -> "下午"
            else -> "晚上"
        }
        findViewById<TextView>(R.id.vTvName).text = "${gre}好，${userModel?.name}"
        // Posted to the view's queue, so verification starts 200 ms after initView returns rather
        // than during it.
        findViewById<TextView>(R.id.vTvName).postDelayed({
            //开始指纹识别
            login()
        }, 200)
        RxClick.click(findViewById<ImageView>(R.id.vLyZwLogin)) {
            login()
        }
        // Calls startLogin rather than LoginAct.start, because start would send the user back here
        // while fingerprint data is still cached.
        RxClick.click(findViewById<TextView>(R.id.vTvLoginChange)) {
            LoginAct.startLogin(this)
            finish()
        }
        // 注册
        EventBus.getDefault().register(this)
    }


    private fun login() {
        FingerprintVerifyManager.Builder(this)
            .callback(object : OFingerprintCallback() {
                // Does nothing, so the user stays on this page and can tap the fingerprint icon to
                // try again.
                override fun onCancel() {

                }

                override fun onHwUnavailable() {
                    ToastUtils.showToast("该手机不支持指纹识别")
                }

                // show() is matched by dismiss() on the failure events in onEventMainThread. The
                // move to MainAct waits for LOGIN_OK or LOCAL_LOGIN_MSG_SERVICE.
                override fun onSucceeded() {
                    show()
                    //指纹识别成功后，直接登录
                    LoginHelper.instance().intoLogin(userModel)
                    // im状态重置
                    IMHelper.getInstance().connectService(this@FingerprintAct)
                }

            })
            .fingerprintColor(ContextCompat.getColor(this, R.color.cl_01C6AC))
            .build()
    }


    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, FingerprintAct::class.java))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name. The screen
     * closes only after reqUserInfo's callback runs.
     */
    fun onEventMainThread(loginEvent: LoginEvent) {
        when (loginEvent) {
            LoginEvent.LOCAL_LOGIN_MSG_SERVICE, LoginEvent.LOGIN_OK -> {
                mViewModel?.reqUserInfo {
                    CacheHelper.getVar().put("login_time", System.currentTimeMillis().toString())
                    MainAct.start(this)
                    finish()
                }
            }
            // Clears what show() raised so the user can retry. All other events are ignored.
            LoginEvent.LOGIN_AUTH_FAILED, LoginEvent.LOGIN_INNER_FAILED -> dismiss()
            else -> {
            }
        }
    }

    override fun getViewModel(): LoginViewModel = LViewModelProviders(LoginViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_fingerprint

    override fun setObserve() {

    }
}
