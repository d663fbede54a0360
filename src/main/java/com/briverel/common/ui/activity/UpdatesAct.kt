/*
 * Shows an update prompt when a server-supplied VersionModel has a version code newer than the
 * installed one. It then either sends the user to a device app store or downloads and installs the
 * APK itself. The companion start() decides whether to open the screen at all, and calls the
 * caller's callback otherwise. initView fills in the texts and wires the buttons; the update
 * button picks the store route or update(), which checks install permission, shows progress,
 * downloads into Config.path and hands the file to the installer. A forcedUpdate of 1 changes the
 * close icon, the back key and what happens after the download.
 */
package com.briverel.common.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxhttp.RxHttpHelper
import com.briverel.base.utils.AppUtils
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.ui.model.VersionModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.SafetyUtils
import com.briverel.common.utils.SystemUtils
import java.io.File
import kotlin.system.exitProcess
import kotlinx.android.synthetic.main.activity_updates.*

/**
 * @describe 应用程序更新提示页面
 */
class UpdatesAct : AbsActivity() {

    companion object {
        /**
         * 启动方式
         */
        fun start(ctx: AppCompatActivity, model: VersionModel?, callback: () -> Unit) {
            // A missing or unparsable code becomes -1 and never opens the screen. For example,
            // code "42" against installed version 41 starts the activity, while "41" or "abc" runs
            // callback() instead. The callback is not invoked when the activity is started.
            if ((model?.code?.toIntOrNull() ?: -1) != -1 && (model?.code?.toIntOrNull() ?: -1) > AppUtils.getVersionCode(ctx)) {
                val intent = Intent(ctx, UpdatesAct::class.java)
                intent.putExtra("model", model)
                ctx.startActivity(intent)
            } else callback()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_updates

    // Read lazily from the extra that start() puts in the intent; it is null if the activity was
    // launched without it, and then every model?. check below falls to its default.
    private val model by lazy { intent?.getParcelableExtra<VersionModel>("model") }

    override fun initView(savedInstanceState: Bundle?) {
        CommonUtils.setAttr(this, 0.5f)
        if (model?.forcedUpdate == 1) {
            BaseUtils.setVisible(vIvClose, 0)
        }
        RxClick.click(vIvClose) { finish() }
        RxClick.click(vTvUpdate) {
            // A missing emergencyTag counts as 0 and takes the store route; any other value goes
            // straight to the in-app download.
            if ((model?.emergencyTag ?: 0) == 0) {
                //查询系统的品牌版本
                val deviceBrand = SystemUtils.getDeviceBrand()
                // 构建市场的Uri
                val uri = when (deviceBrand) {
                    "huawei" -> {
                        //华为
                        "appmarket://details?id=com.briverel.oas"
                    }
                    "xiaomi" -> {
                        //小米
                        "mimarket://details?id=com.briverel.oas"
                    }
                    "oppo" -> {
                        //oppo
                        "market://details?id=com.briverel.oas"
                    }
                    "vivo" -> {
                        //vivo
                        "vivoMarket://details?id=com.briverel.oas"
                    }
                    "redmi" -> {
                        //红米
                        "mimarket://details?id=com.briverel.oas"
                    }
                    "honor" -> {
                        //荣耀
                        "appmarket://details?id=com.briverel.oas"
                    }
                    "oneplus" -> {
                        //一加
                        "market://details?id=com.briverel.oas"
                    }
                    else -> {
                        ""
                    }
                }
                // Brands not listed yield an empty string and download in-app. If no activity can
                // handle the market URI, startActivity throws and the catch also falls back to
                // update().
                if (uri.isNotEmpty()) {
                    //如果字符串不为空  点击支持跳转
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        startActivity(intent)
                    } catch (e: Exception) {
                        update()
                    }
                } else {
                    //如果字符串为空 点击直接跳转
                    update()
                }
            } else {
                update()
            }
        }
        // 给控件添加值
        model?.run {
            vTvTitle.text = "${version ?: ""}版本更新"
            vTvPrompt.text = (content ?: "优化")
        }
    }

    private fun update() {
        // 8.0 安装未知来源应用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without permission to install packages, this opens the system setting for this
            // package and returns, so this call does not start the download.
            if (!packageManager.canRequestPackageInstalls()) {
                val uri: Uri = Uri.parse("package:$packageName")
                @Suppress("DEPRECATION")
                startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 8000
                )
                return
            }
        }
        // 显示进度条
        BaseUtils.setVisible(widgetContent, -1)
        BaseUtils.setVisible(vProgress, 1)

        // The file is named by the version code plus .apk; for example, code 42 gives Config.path
        // + "42.apk", and without a code the current milliseconds are used.
        val path = Config.path + (model?.code ?: System.currentTimeMillis()) + ".apk"
        val file = File(path)
        // The first lambda mirrors download progress into the bar and percentage text. The second
        // runs when the download completes: a non-forced update finishes the screen, and the APK
        // is opened only if SafetyUtils.checkPagakgeName accepts the file.
        RxHttpHelper.instance().downloadByRx(this, model?.url, file, { progress ->
            vPbProgress.progress = progress.progress
            vTvProgress.text = "${progress.progress}%"
        }, {
            //强制更新时不finish
            if (model?.forcedUpdate == 0) finish()
            //检测包名
            if (SafetyUtils.checkPagakgeName(this@UpdatesAct, file.path))
                CommonUtils.openFile(this@UpdatesAct, File(path))
            // For forced updates the whole process is killed after the installer has been asked to
            // open the file; otherwise the screen is finished.
            if (model?.forcedUpdate == 1) {
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(0)
            } else {
                finish()
            }
        })
    }

    override fun onBackPressed() {
        // The back key is swallowed for forced updates and behaves normally otherwise.
        if (model?.forcedUpdate == 1) {
            return
        }
        super.onBackPressed()
    }

    override fun isUseHeader(): Boolean = false

    override fun isUseStatus(): Boolean = false
}
