/*
 * Application object that sets up shared services for the app: it hands the picture-selector
 * library its engine and context, gives CameraX its Camera2 configuration, loads a plugin APK, and
 * wires two notification paths, one for push messages and one for IM messages. In init it also
 * registers itself on EventBus, so onEvent can play a sound when an IM message arrives.
 * onTerminate releases the sound player and removes that EventBus registration. The IM service
 * starts only if Config.isLogin is already true when init runs.
 */
package com.briverel.oas

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.multidex.MultiDex
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.tencent.shadow.PluginUtils
import com.briverel.base.Config
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.utils.FileUtils
import com.briverel.common.utils.SoundPlayer
import com.briverel.common.widget.image.PictureSelectorEngineImp
import com.briverel.push.PushHelper
import de.greenrobot.event.EventBus
import java.io.File
import zcim.lib.imservice.event.PushEvent
import briverel.common.utils.NotifyHelper
import com.briverel.oas.activity.MainAct
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.manager.IMNotificationManager

class OAApp : CommonApp(), IApp, CameraXConfig.Provider {
    /**
     * Created lazily on first use by onEvent or onTerminate, so processes that never play a sound
     * never build it.
     */
    private val soundPlayer by lazy { SoundPlayer(this) }

    override fun getPictureSelectorEngine(): PictureSelectorEngine =
        PictureSelectorEngineImp()

    override fun getCameraXConfig(): CameraXConfig =
        Camera2Config.defaultConfig()

    override fun getAppContext(): Context = this

    override fun onTerminate() {
        soundPlayer.release()
        // Guarded so onTerminate only removes the registration made in init.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onTerminate()
    }

    override fun initAllProcess() {
        super.initAllProcess()
        FileUtils.createFileUri(this)
        // Registers the plugin under the name "crmPlugin", with its APK file placed in
        // Config.path_cache.
        PluginUtils.instance().initialize(
            this/*上下文*/,
            "crmPlugin",
            File(Config.path_cache + "sample-manager-crm-1.apk")/*插件文件*/
        )
    }

    override fun init() {
        super.init()
        // Points the picture-selector library at this object, so its IApp callbacks (engine and
        // context) resolve to the overrides above.
        PictureAppMaster.getInstance().app = this
        AppRoutes.init(this)
        // Greenrobot EventBus throws when the same subscriber registers twice, hence the guard;
        // registerSticky also delivers the latest sticky PushEvent already posted.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this)
        // A null title or content becomes an empty string; tapping the notification fires
        // ACTION_VIEW on the URI string carried by the push model.
        PushHelper.instance().setOnPushListener { modle ->
            val helper = NotifyHelper(this)
            helper.setTitle(modle.title ?: "")
                .setContent(modle.content ?: "")
                .setTicker(modle.title ?: "")
                .setIcon(R.mipmap.ic_launcher, false)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false)
            helper.setIntent(Intent(Intent.ACTION_VIEW, Uri.parse(modle.intent)))
            // The id is the current time in milliseconds cut to Int (only the low 32 bits are
            // kept), so pushes arriving at different milliseconds get separate notifications
            // instead of replacing each other.
            helper.showNotify(System.currentTimeMillis().toInt())
        }
        // A received IM message: the sender's name and the text, one notification per session
        // (the id that IMNotificationManager.cancelSessionNotifications clears); a tap opens MainAct.
        IMClient.showNotification { sessionKey, nickName, _, cont ->
            NotifyHelper(this).setTitle(nickName ?: "")
                .setContent(cont ?: "")
                .setTicker(nickName ?: "")
                .setIcon(R.mipmap.ic_launcher, false)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setIntent(Intent(this, MainAct::class.java))
                .showNotify(IMNotificationManager.notificationId(sessionKey))
        }
        // When the user is not logged in at startup, the IM service is not started here.
        if (Config.isLogin)
            initIMService()
    }
    /**
     * Plays the sound only for MSG_RECEIVED_MESSAGE, only when the cached "voice" value is 1 (a
     * missing entry defaults to 1), and only while Config.isPause is true; every other event is
     * ignored.
     */
    fun onEvent(event: PushEvent) {
        when (event.event) {
            PushEvent.Event.MSG_RECEIVED_MESSAGE -> {
                if (1 == CacheHelper.getVal().getInt("voice", 1)) {
                    if (Config.isPause) {
                        soundPlayer.play(R.raw.lsnew)
                    }
                }
            }
            else -> {

            }
        }
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed right after the base context is attached, so secondary dex classes can load
        // before any other startup code uses them.
        MultiDex.install(base)
    }
}
