/*
 * Hosts a pager that cannot be swiped: LoginFra is at index 0 and CodeVerFra at index 1, and pages
 * change only through setCurrentItem or back. setMobile keeps track of whether the phone number
 * differs from the last one given, and isEnter combines that with CodeVerFra's isEnabled state.
 * The companion start sends users with cached fingerprint data to FingerprintAct and everyone else
 * here. The IM SDK is set up from onResume, inside loadOnce with the key "login".
 */
package com.briverel.oas.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.widget.viewpager.BaseVpAdapter
import com.briverel.common.widget.viewpager.NoScrollViewPager
import com.briverel.oas.R
import com.briverel.oas.fragment.CodeVerFra
import com.briverel.oas.fragment.LoginFra
import com.briverel.push.PushHelper

/**
 * 登录页面
 */
class LoginAct : AbsActivity() {

    /**
     * A single lazy instance, so isEnter and onBackPressed act on the same fragment the pager
     * shows.
     */
    private val mCodeVerFra by lazy { CodeVerFra() }

    override fun initView(savedInstanceState: Bundle?) {
        PushHelper.instance().setBadgeNum(this, 0)
        val fraArr = arrayListOf<Fragment>(LoginFra(), mCodeVerFra)
        findViewById<NoScrollViewPager>(R.id.vVpContent).noScroll = true
        findViewById<NoScrollViewPager>(R.id.vVpContent).adapter = BaseVpAdapter(
            supportFragmentManager,
            fraArr
        )
    }

    /**
     * True when the last setMobile call changed the number. Because curMobile starts as null, the
     * first call always sets it true. Calling setMobile("a") twice leaves it false.
     */
    private var isChange = false

    fun setMobile(mobile: String) {
        isChange = curMobile != mobile
        curMobile = mobile
    }

    /**
     * vp页面切换
     */
    fun setCurrentItem(index: Int) {
        findViewById<NoScrollViewPager>(R.id.vVpContent).currentItem = index
    }

    /**
     * Returns false whenever the number changed. Otherwise it returns the opposite of
     * mCodeVerFra.isEnabled.
     */
    fun isEnter() = if (isChange) {
        false
    } else {
        !mCodeVerFra.isEnabled
    }

    private var curMobile: String? = null

    /**
     * On the code page, back clears that page with setEmpty and returns to page 0. Only on page 0
     * does back leave the activity.
     */
    override fun onBackPressed() {
        if (findViewById<NoScrollViewPager>(R.id.vVpContent).currentItem == 1) {
            mCodeVerFra.setEmpty()
            findViewById<NoScrollViewPager>(R.id.vVpContent).currentItem = 0
        } else {
            super.onBackPressed()
        }
    }


    companion object {

        /**
         * Checks the cached string under "fingerprint_information": null or empty opens this login
         * page, and anything else opens FingerprintAct.
         */
        fun start(act: AbsActivity) {
            // 默认调用登录页面
            if (CacheHelper.getVal()
                    .getString("fingerprint_information", "")
                    .isNullOrEmpty()
            ) {
                startLogin(act)
            } else {
                FingerprintAct.start(act)
            }
        }

        fun startLogin(act: AbsActivity) {
            act.startActivity(Intent(act, LoginAct::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_login_new

    override fun isUseHeader(): Boolean = false
    override fun isUseStatus(): Boolean = false


    override fun onResume() {
        super.onResume()
        loadOnce("login") {
            // 初始化IMSDK
            CommonApp.initIMService()
        }
    }
}
