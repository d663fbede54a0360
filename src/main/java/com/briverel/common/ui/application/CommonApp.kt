/*
 * Sets up application-wide services at startup: network-change tracking, login, Countly analytics
 * keyed by the device UUID, and, depending on a cached flag, the Tencent X5 (TBS) web kernel. A
 * separate hook gives each process its own WebView data directory. The companion object offers
 * IM-service registration and X5 initialization, which other code can also call through the class.
 */
package com.briverel.common.ui.application

import android.os.Build

import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.briverel.base.Config
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.utils.CountlyHelper
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.utils.ChangeNetUtils
import com.briverel.common.utils.IMHelper
import com.briverel.common.utils.LoginHelper
import com.briverel.common.utils.SystemUtils

open class CommonApp : BaseApplication() {
    /**
     * 初始化
     */
    override fun init() {
        super.init()
        ChangeNetUtils.init()
        LoginHelper.instance().initLogin()
        // The X5 kernel is initialized only when the cached "ReminderPopup" value is exactly 1;
        // when the key is missing it defaults to 0, so the kernel is skipped.
        if (CacheHelper.getVal().getInt("ReminderPopup", 0) == 1) {
            initTBS()
        }
        CountlyHelper.get().init(SystemUtils.getUUID())
    }

    override fun initAllProcess() {
        super.initAllProcess()
        // The data-directory suffix depends on mProcessName, so it is set here, per process,
        // rather than in init.
        initPieWebView()
    }

    private fun initPieWebView() {
        // From Android P, processes cannot share one WebView data directory, so every process
        // other than com.briverel.oas gets its own, suffixed with its process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = mProcessName
            if ("com.briverel.oas" != processName) {
                //多进程需要
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    companion object {
        /**
         * The getter reads Config.IM_URL on every access instead of storing a copy.
         */
        private val iMUrl: String
        get() = Config.IM_URL

        /**
         * 注册消息监听器
         */
        fun initIMService() {
            // The listener is registered on the IMHelper instance before the service is started
            // with the IM URL.
            IMHelper.getInstance().initIMListener(app)
            IMHelper.getInstance()
                .initService(app, iMUrl)
        }

        fun initTBS() {
            //非wifi情况下，主动下载x5内核
            QbSdk.setDownloadWithoutWifi(true)

            // Both callbacks are empty, so success or failure of the X5 load is not acted on here.
            val cb = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(b: Boolean) {
                    //  x5內核初始化完成的回调，为true表示x5内核加载成功
                }

                override fun onCoreInitFinished() {}
            }
            // x5内核初始化接口
            QbSdk.initX5Environment(app, cb)
        }
    }
}
