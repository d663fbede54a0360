/*
 * Launch screen. If another task is already running, a fresh launcher start closes this activity
 * at once; otherwise it shows the splash images and may start the IM SDK early. A reminder popup
 * appears on every launch until the user accepts it. Accepting stores the flag, initializes TBS
 * and goes on, while the other choice closes the app screen. After a 1500 ms delay the user is
 * routed to MainAct when logged in, or through LoginAct.start otherwise, and the splash finishes.
 */
package com.briverel.oas.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.lxj.xpopup.XPopup
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.postDelayed
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ScreenUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.utils.FileUtils
import com.briverel.oas.R
import com.briverel.oas.widget.ReminderPopup

import zcim.lib.DB.sp.LoginSp

/**
 * 开机启动页
 */
class SplashAct : AbsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher MAIN intent in a non-root activity means the app's task already exists, so
        // finishing here returns to it instead of stacking a second splash.
        if (!isTaskRoot) {
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        } else {
            setContentView(R.layout.act_splash)
            GlideHelper.instance().load(findViewById<ImageView>(R.id.vIvTop), R.drawable.ic_splash_text)
            GlideHelper.instance().load(findViewById<ImageView>(R.id.vIvBottom), R.drawable.ic_splash_icon)
            // Starts the IM SDK only when the user is logged in and LoginSp has no
            // SharedPreferences yet.
            if (LoginSp.instance().sharedPreferences == null && Config.isLogin) {
                // 初始化IMSDK
                CommonApp.initIMService()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The default of 0 means the popup is shown until the value 1 is stored in the else branch
        // below.
        if (CacheHelper.getVal().getInt("ReminderPopup", 0) == 0) {
            (XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .maxWidth(ScreenUtils.getScreenWidth() * 4 / 5)
                .asCustom(ReminderPopup(this)) as ReminderPopup)
                .setItemClick {
                    // Item 1 closes the splash without storing the flag, so the popup appears
                    // again on the next launch.
                    if (it == 1) {
                        finish()
                    } else {
                        CacheHelper.getVal().putInt("ReminderPopup", 1)
                        CommonApp.initTBS()
                        initPage()
                    }
                }.show()
        } else initPage()
    }

    private fun initPage() {
        // 创建缓存位置
        FileUtils.createFileUri(this)
        // goPage runs 1500 ms later and is followed by finish, so back cannot return to the
        // splash.
        postDelayed(1500) {
            goPage()
            finish()
        }
    }

    private fun goPage() {
        if (Config.isLogin) {
            MainAct.start(this)
            overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )//淡入淡出动画
        } else LoginAct.start(this)
    }

    private fun reqPermission() {
        XXPermissions.requestStorage(this) { granted, all ->

        }
    }

    /**
     * Returns 0 because the layout is set directly in onCreate.
     */
    override fun getLayoutId(): Int = 0

    /**
     * Left empty so back is ignored while the splash is showing.
     */
    override fun onBackPressed() {

    }
}
