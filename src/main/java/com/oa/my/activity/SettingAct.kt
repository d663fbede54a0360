/*
 * A settings screen that shows the installed version and cache size, keeps two persisted toggles,
 * and routes taps to logout, cache clearing, update, notice, privacy-page and account screens.
 * initView wires the click handlers and switch listeners, restores both switches from the
 * CacheHelper keys "fingerprint_information" and "wifi_down", then calls request so SettingVM
 * fetches version info. setObserve stores the fetched VersionModel in mVersion, which the version
 * row reads on tap, and reveals the new-version marker when the remote code is higher than the
 * installed one. EventBus is registered in initView and unregistered in onDestroy, and the logout
 * and socket-failure events both end in LoginOutHelper.exitLogin.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.content.ContextCompat

import com.hailong.biometricprompt.fingerprint.FingerprintVerifyManager
import com.hailong.biometricprompt.fingerprint.OFingerprintCallback
import com.oa.message.R
import com.oa.my.utils.LoginOutHelper
import com.oa.my.viewmodel.SettingVM
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.AppUtils
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.activity.UpdatesAct
import com.briverel.common.ui.model.VersionModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.FileUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.webview.BrowserAct
import com.briverel.common.widget.webview.WebParam

import de.greenrobot.event.EventBus

import java.io.File

import kotlinx.android.synthetic.main.act_setting.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import zcim.lib.imservice.IMClient
import zcim.lib.imservice.event.LoginEvent
import zcim.lib.imservice.event.SocketEvent

/**
 * 设置
 */
class SettingAct : BaseActivity<SettingVM>() {

    companion object {

        fun start(
                act: AbsActivity) {
            act.startActivity(Intent(act, SettingAct::class.java))
        }
    }

    /**
     * Last version info delivered by the observer; it stays null until a response arrives, and
     * while null a tap on the version row only shows a toast.
     */
    private var mVersion: VersionModel? = null

    override fun getViewModel() = LViewModelProviders(SettingVM::class.java)

    override fun getLayoutId(): Int {
        return R.layout.act_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.ivTitle = "设置"
        RxClick.click(this, vTvExit) { v -> onClick(v) }

        vTvVersion.setTitle("当前版本：${AppUtils.getVersionName(this)}")

        // The marker starts in the state set by -1; setObserve switches it with 1 once a newer
        // build is known.
        BaseUtils.setVisible(vTvNewVersion, -1)

        val file = File(Config.pathNoSep)
        // The size row is filled only when the cache folder exists; otherwise it keeps its layout
        // default.
        if (file.exists()) {
            val folderSize = FileUtils.getFolderSize(file)
            vLyCache.setContent(CommonUtils.getMB(folderSize.toString()))
        }

        RxClick.click(this, vLyCache) { v -> onClick(v) }
        RxClick.click(this, vTvVersion) { v -> onClick(v) }
        RxClick.click(this, vLyYszc) { v -> onClick(v) }
        RxClick.click(this, vLyMessageNotice) { v -> onClick(v) }
        RxClick.click(this, vLyZx) { v -> onClick(v) }




        // isOn is read after the toggle. Turning on starts verification and stores the current
        // user only on success; every failure callback calls closeDelayed so the switch falls back
        // and matches the stored state. Turning off drops the key.
        vLyZWLogin.setOnSwichClickListener {

            if (vLyZWLogin.isOn()) {

                FingerprintVerifyManager.Builder(this)
                        .callback(object : OFingerprintCallback() {
                            override fun onSucceeded() {
                                val user = LoginHelper.instance().user
                                // A non-empty value under this key is what restores the switch as
                                // on when the screen opens again.
                                CacheHelper.getVal().putModel("fingerprint_information", user)
                            }

                            override fun onNoneEnrolled() {
                                vLyZWLogin.closeDelayed()
                                // With no enrolled fingerprint, the dialog's right button opens
                                // the system Settings screen.
                                val dialog = PromptDialog(this@SettingAct).setContent("请先添加指纹")
                                        .setLeft("取消")
                                        .setRight("去添加")
                                dialog.setRightListener {
                                    startActivity(Intent(Settings.ACTION_SETTINGS))
                                }
                                dialog.show()
                            }

                            override fun onCancel() {
                                vLyZWLogin.closeDelayed()
                            }

                            override fun onHwUnavailable() {
                                vLyZWLogin.closeDelayed()
                                ToastUtils.showToast("该手机不支持指纹识别")
                            }
                        })
                        .fingerprintColor(ContextCompat.getColor(this, R.color.cl_01C6AC))
                        .build()
            } else {
                CacheHelper.getVal().remove("fingerprint_information")
            }
        }

        // A missing or empty value closes the switch; any non-empty value opens it.
        when (CacheHelper.getVal().getString("fingerprint_information", "").isNullOrEmpty()) {
            true -> vLyZWLogin.close()
            false -> vLyZWLogin.open()
        }

        when (CacheHelper.getVal().getString("wifi_down", "").isNullOrEmpty()) {
            true -> vLyIsWIfi.close()
            false -> vLyIsWIfi.open()
        }

        // "1" is stored when on and the key is removed when off, which the restore above maps back
        // to on and off.
        vLyIsWIfi.setOnSwichClickListener {
            when {
                vLyIsWIfi.isOn() -> CacheHelper.getVal().put("wifi_down", "1")
                else -> CacheHelper.getVal().remove("wifi_down")
            }
        }

        setUiLoadLayout()

        request()

        // Registered last, after setup; onDestroy unregisters so the event handlers below stop
        // receiving events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Shared dispatcher for every view bound with RxClick, matched by view identity.
     */
    private fun onClick(v: View) {
        when (v) {
            vLyZx -> {
                LogoutZxAct.start(this)
            }
            vLyMessageNotice -> {
                NewMessageNoticeAct.start(this)
            }
            vLyYszc -> {
                BrowserAct.start(this, WebParam().apply {
                    title = vLyYszc.getTitle()
                    url = "https://oa.vendor.example/mobile/#/private"
                })
            }
            vTvVersion -> {
                when {
                    // Null when no version response has been observed yet.
                    mVersion == null -> ToastUtils.showToast("没有最新版本")
                    else -> UpdatesAct.start(
                            this,
                            mVersion!!
                    ) { ToastUtils.showToast("没有最新版本") }
                }
            }
            vTvExit -> {
                PromptDialog(this).setContent("是否退出登录").setRight("确定").setLeft("取消")
                        .setRightListener {
                            // The outcome comes back as LoginEvent.LOGIN_OUT in onEventMainThread,
                            // where dismiss() pairs with this show().
                            show()
                            IMClient.getInstance().logout(null)
                        }.show()
            }
            vLyCache -> {
                val dialog = PromptDialog(this).setContent("是否清除缓存").setRight("确定").setLeft("取消")
                dialog.setRightListener {
                    val file = File(Config.pathNoSep)
                    if (file.exists()) {
                        // Deletion runs on a background thread; the size label and toast are
                        // updated on the UI thread afterwards. If the folder is missing, nothing
                        // happens and no toast appears.
                        doAsync {
                            FileUtils.deleteFolderFile(file.path, true)
                            uiThread {
                                vLyCache.setContent("0MB")
                                ToastUtils.showToast("清除缓存成功")
                            }
                        }
                    }
                }
                dialog.show()
            }
        }
    }

    fun onEventMainThread(event: LoginEvent) {
        when (event) {
            LoginEvent.LOGIN_OUT -> {
                LoginOutHelper.exitLogin()
                dismiss()
            }
        }
    }

    fun onEventMainThread(event: SocketEvent) {
        when (event) {
            // Failing to connect to the message server or to fetch its addresses is treated like a
            // logout; other socket events are ignored.
            SocketEvent.CONNECT_MSG_SERVER_FAILED, SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED -> {
                LoginOutHelper.exitLogin()
                dismiss()
            }
            else -> {
            }
        }
    }

    override fun request() {
        mViewModel?.reqNewVersion()
    }

    override fun setObserve() {
        observe(mViewModel?.mVersionInfo) {
            mVersion = it
            // Example: code "105" parses to 105; null or "1.0.5" gives -1 and returns early. With
            // installed code 104 the marker shows; with 105 it stays as set in initView.
            val code = it.code?.toIntOrNull() ?: -1
            val versionCode = AppUtils.getVersionCode(this)
            if (code == -1) {
                return@observe
            }

            if (code <= versionCode) {
                return@observe
            }

            BaseUtils.setVisible(vTvNewVersion, 1)
        }
    }

}
