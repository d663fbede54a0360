/*
 * Runs a two-page login flow in a pager with swiping turned off. Page 0 is LoginFra and page 1 is
 * mCodeVerFra. Pages call setMobile and then setCurrentItem to move forward and carry the number
 * along. isEnter says whether that move is allowed. Back on page 1 returns to page 0 instead of
 * closing.
 */
package com.briverel.oas.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.widget.viewpager.BaseVpAdapter
import com.briverel.common.widget.viewpager.NoScrollViewPager
import com.briverel.oas.R
import com.briverel.oas.fragment.CodeVerFra
import com.briverel.oas.fragment.LoginFra
import kotlinx.android.synthetic.main.act_login_new.*

class LoginNewAct : AbsActivity() {
    private val mCodeVerFra: CodeVerFra by lazy {
        CodeVerFra()
    }
    override fun isUseHeader(): Boolean = false
    override fun isUseStatus(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        CommonApp.initIMService()
        val lists = arrayListOf<Fragment>(LoginFra(), mCodeVerFra)
        vVpContent.setNoScroll(true)
        vVpContent.adapter = BaseVpAdapter(supportFragmentManager, lists)
    }

    private var curMobile: String? = null

    fun setMobile(mobile: String) {
        // This is true whenever the number differs from the last one given, including the first
        // call, when curMobile is still null.
        isChange = mobile != curMobile
        curMobile = mobile
    }

    //跳转第2页，并且携带手机号
    fun setCurrentItem(index: Int) {
        vVpContent.currentItem = index
        // A number is forwarded only if setMobile ran before; otherwise the code page keeps the
        // number it already had.
        curMobile?.let { mCodeVerFra.setMobile(it) }
    }

    //，输入和获取中不允许切换到登录页
    //手机号码有变化，不允许切换到验证码页面
    private var isChange = false

    fun isEnter(): Boolean {
        if (isChange) {
            return false
        }
        // The move is allowed only when the number is unchanged and mCodeVerFra reports not
        // enabled.
        return !mCodeVerFra.isEnabled

    }

    override fun onBackPressed() {
        if (vVpContent.currentItem == 1) {
            vVpContent.currentItem = 0
        } else {
            super.onBackPressed()
        }

    }

    override fun getLayoutId(): Int = R.layout.act_login_new
}
