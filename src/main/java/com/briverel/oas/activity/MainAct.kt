/*
 * Hosts the main screen after login. initView opens a per-user database, wires the bottom tab
 * widget and registers event-bus handlers. If a user id is present, it then applies cached module
 * URLs, fires the view model's startup requests and builds the first tabs. setTab switches between
 * four lazily created fragments in one container by hiding every existing one and adding or
 * showing the chosen one in a single transaction. setNum and the count handler keep tab badges and
 * the launcher badge total in step. initPush and onNewIntent both schedule getPushInfo, which
 * turns the Intent's data URI into a SuperEntity and passes it to SuperMsgAdapter.
 */
package com.briverel.oas.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.oa.deal.DealFra
import com.oa.deal.model.UndoNumModel
import com.oa.message.CommunicateFra
import com.oa.message.MessageAct
import com.oa.message.SessionFra
import com.oa.message.adapter.msg.SuperMsgAdapter
import com.oa.message.utils.MsgHelper
import com.oa.my.utils.LoginOutHelper
import com.oa.my.widget.MyDrawerPopup
import com.oa.work.WorkFra
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.https.Params
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.postDelayed
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ScreenUtils
import com.briverel.base.widget.PromptPopup
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.ui.activity.UpdatesAct
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.service.DownloadService
import com.briverel.common.utils.getGson
import com.briverel.common.utils.IMHelper
import com.briverel.common.utils.LoginHelper
import com.briverel.oas.R
import com.briverel.oas.RestartApp
import com.briverel.oas.adapter.TabAdapter
import com.briverel.oas.model.SystemUrlModel
import com.briverel.oas.viewmodel.MainViewModel
import com.briverel.push.PushHelper
import kotlinx.android.synthetic.main.activity_main.*
import zcim.lib.DB.entity.GroupEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.entity.SuperEntity
import briverel.common.utils.NotifyHelper

class MainAct : BaseActivity<MainViewModel>() {
    override fun isUseHeader(): Boolean = false
    override fun isUseStatus(): Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_main
    var exitTime: Long = 0

    companion object {
        // Opens the main screen
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, MainAct::class.java))
        }
    }

    override fun getViewModel(): MainViewModel = LViewModelProviders(MainViewModel::class.java)

    private var mWorkFra: WorkFra? = null
    private var mDealFra: DealFra? = null
    private var mMessageFra: SessionFra? = null
    private var mCommunicateFra: CommunicateFra? = null
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must come from one thread; here
     * initView touches it first through setAdapter.
     */
    private val mTabAdapter: TabAdapter by lazy(LazyThreadSafetyMode.NONE) { TabAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        // The database file name embeds the logged-in user's id, so each account gets its own
        // file.
        DbHelper.instance().init("work_${LoginHelper.instance().user?.id}.db")
        ScreenUtils.init(this)
        vWidgetTab.setAdapter(mTabAdapter)
        vWidgetTab.setTabClick {
            // Tapping the already selected tab is ignored, so the fragment transaction is not
            // rebuilt for no change.
            if (it == mTabAdapter.getIndex()) return@setTabClick
            setTab(it)
        }
        // This runs before the login check, so the handlers are registered even on the path that
        // finishes the activity.
        setRxBus()
        // No user id means the user is not logged in
        val id = mViewModel?.userId
        if (id.isNullOrEmpty()) {
            // The redirect waits 200 ms on the tab view's queue. The return below skips cached
            // URLs, requests, tabs and push setup.
            vWidgetTab.postDelayed({
                finish()
                LoginAct.start(this)
            }, 200)
            return
        }
        // Module base URLs cached under system_url overwrite Config's values. When nothing is
        // cached, setUiLoadLayout is called instead, and request still runs either way.
        val moduleUrl =
            CacheHelper.getVal().getModel("system_url", SystemUrlModel::class.java)
        moduleUrl?.let {
            Config.BUY_JAVA_URL = it.buyUrl
            Config.CRM_JAVA_URL = it.crmUrl
            Config.FACTOR_JAVA_URL = it.factorUrl
        }
        if (moduleUrl == null) setUiLoadLayout()
        request()
        // Tab 0 is created first, then tab 1 is created and left selected. Both fragments sit in
        // the container with only WorkFra visible, and a later switch to tab 0 shows SessionFra
        // rather than re-adding it.
        setTab(0)
        setTab(1)
        initPush()
    }

    /**
     * Both prompts are gated by diffTime on the NOTIFICATION_SERVICE key with 7. If the permission
     * is missing, the user is offered a request, and the time is stored when they decline or are
     * denied. If it is granted, a second prompt appears until SYSTEM_OVERLAY_WINDOW holds 1.
     */
    fun reqNotifyPermission() {
        if (CacheHelper.diffTime("NOTIFICATION_SERVICE", 7)) {
            if (!XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE")) {
                PromptPopup(this)
                    .setContent("是否允许示例OA给您发送消息通知?")
                    .setRight(BaseUtils.getString(R.string.settings))
                    .setLeft(BaseUtils.getString(R.string.quit))
                    .setLeftListener {
                        // Declining records the current time under the same key that diffTime is
                        // given, as a string.
                        CacheHelper.getVal()
                            .put("NOTIFICATION_SERVICE", "${System.currentTimeMillis()}")
                    }
                    .setRightListener(object : PromptPopup.OnRightClickListener {
                        override fun onClick() {
                            XXPermissions.with(this@MainAct)
                                .permission("android.permission.NOTIFICATION_SERVICE")
                                .permissionRequest { granted, _ ->
                                    if (!granted) CacheHelper.getVal().put(
                                        "NOTIFICATION_SERVICE",
                                        "${System.currentTimeMillis()}"
                                    )
                                }
                        }
                    })
                    .showPopupWindow()
            } else if (CacheHelper.getVal().getInt("SYSTEM_OVERLAY_WINDOW", 0) == 0) {
                PromptPopup(this)
                    .setContent("您未开启锁屏通知权限,是否开通？")
                    .setRight(BaseUtils.getString(R.string.settings))
                    .setLeft(BaseUtils.getString(R.string.quit))
                    .setLeftListener {
                        CacheHelper.getVal().putInt("SYSTEM_OVERLAY_WINDOW", 1)
                    }
                    .setRightListener(object : PromptPopup.OnRightClickListener {
                        override fun onClick() {
                            // The flag is set before settings open, so this prompt does not come
                            // back whatever the user changes there.
                            CacheHelper.getVal().putInt("SYSTEM_OVERLAY_WINDOW", 1)
                            XXPermissions.startSetting(
                                this@MainAct,
                                listOf("android.permission.NOTIFICATION_SERVICE")
                            )
                        }
                    })
                    .showPopupWindow()
            }
        }
    }

    /**
     * Fires every startup call without waiting. Only getAllUndoNum hands its result back here,
     * through a callback into setNum. Version info and the number list arrive through the LiveData
     * observed in setObserve.
     */
    override fun request() {
        mViewModel?.addDeviceInfo()
        mViewModel?.getApplicationList()
        mViewModel?.reqUserInfo()
        mViewModel?.getAllUndoNum { setNum(it) }
        mViewModel?.selectByCode()
        mViewModel?.reqNewVersion()
        mViewModel?.hasSeeDetails()
    }

    override fun setObserve() {
        // A new version opens UpdatesAct after 600 ms. In this class reqNotifyPermission is called
        // only from that activity's callback, so the notification prompt follows the update flow.
        observe(mViewModel?.mVersionInfo) { model ->
            postDelayed(600) {
                UpdatesAct.start(this, model) {
                    reqNotifyPermission()
                }
            }
        }
        observe(mViewModel?.mNumberList) {
            // Each emission of the number list starts DownloadService with -1 and
            // Config.path_cache as its destination.
            DownloadService.start(this@MainAct, it, -1, Config.path_cache)
        }
    }

    /**
     * A null model changes nothing. A total of 0 hides tab 2's badge, and any other total is shown
     * on it.
     */
    fun setNum(num: UndoNumModel?) {
        num ?: return
        if (num.all == 0) {
            mTabAdapter.hideNumberCircle(2)
        } else {
            mTabAdapter.showNumberCircle(2, num.all ?: 0)
        }
        // The launcher badge is the sum of numberFlag over every tab item; for example, flags 3,
        // 0, 5 and 0 give 8.
        var num = 0
        mTabAdapter.datas.forEach {
            num += it.numberFlag
        }
        PushHelper.instance().setBadgeNum(this, num)
    }

    /**
     * An index outside 0..3 matches no branch, so the transaction only hides the existing
     * fragments. commitNowAllowingStateLoss runs synchronously, so the fields and the container
     * agree once this returns, and it does not throw after state has been saved.
     */
    private fun setTab(index: Int) {
        mTabAdapter.setIndex(index)
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        // Every existing fragment is hidden first so only the chosen one ends up visible.
        // Fragments are never removed, so each keeps its state across switches.
        hideFragment(mFragmentTransaction)
        when (index) {
            0 -> if (mMessageFra == null) {
                mMessageFra = SessionFra()
                mFragmentTransaction.add(R.id.vFlyMain, mMessageFra as Fragment)
            } else {
                mFragmentTransaction.show(mMessageFra as Fragment)
            }

            1 -> if (mWorkFra == null) {
                mWorkFra = WorkFra()
                mFragmentTransaction.add(R.id.vFlyMain, mWorkFra as Fragment)
            } else {
                mFragmentTransaction.show(mWorkFra as Fragment)
            }

            2 -> if (mDealFra == null) {
                mDealFra = DealFra()
                mFragmentTransaction.add(R.id.vFlyMain, mDealFra as Fragment)
            } else {
                mFragmentTransaction.show(mDealFra as Fragment)
            }

            3 -> if (mCommunicateFra == null) {
                mCommunicateFra = CommunicateFra()
                mFragmentTransaction.add(R.id.vFlyMain, mCommunicateFra as Fragment)
            } else {
                mFragmentTransaction.show(mCommunicateFra as Fragment)
            }
        }
        mFragmentTransaction.commitNowAllowingStateLoss()
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        mMessageFra?.let { transaction.hide(it) }
        mDealFra?.let { transaction.hide(it) }
        mWorkFra?.let { transaction.hide(it) }
        mCommunicateFra?.let { transaction.hide(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Of the four tab fragments, only SessionFra receives the results forwarded from here.
        mMessageFra?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each registration binds an event code to a handler whose parameter type is the payload type.
     * Handlers that take `_: Int` only react to the event and ignore its value.
     */
    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 58) { count: Int ->
            mTabAdapter.showNumberCircle(0, count)
            // The count is shown on tab 0 and the launcher badge is recomputed from all tabs, in
            // the same way as setNum.
            var num = 0
            mTabAdapter.datas.forEach {
                num += it.numberFlag
            }
            PushHelper.instance().setBadgeNum(this@MainAct, num)
        }
        RxBus.instance().registerRxBus(this, 7) { user: UserEntity ->
            MessageAct.start(this, user.sessionKey, 1)
        }
        // MainAct is started first and then the person chat is opened for the given contact.
        RxBus.instance().registerRxBus(this, 85) { contact: ContactModel ->
            start(this)
            MsgHelper.instance().startTalkPerson(this, contact)
        }
        RxBus.instance().registerRxBus(this, 8) { group: GroupEntity ->
            MessageAct.start(this, group.sessionKey, 2)
        }
        RxBus.instance().registerRxBus(this, 78) { _: Int ->
            mViewModel?.reqUserInfo()
        }
        // Both outcomes of the IM logout run exitLogin on the UI thread, so local logout still
        // happens when the server call fails.
        RxBus.instance().registerRxBus(this, 70) { _: Int ->
            IMClient.getInstance().logout(object : ReqCallBack<String> {
                override fun onSuccess(reqObj: String) {
                    runOnUiThread { LoginOutHelper.exitLogin() }
                }

                override fun onFaild() {
                    runOnUiThread { LoginOutHelper.exitLogin() }
                }
            })
        }
        RxBus.instance().registerRxBus(this, 10001) { _: Int ->
            start(this)
        }
        // Push is stopped and this screen finished. A payload of 2 opens LoginAct.startLogin, and
        // any other value opens LoginAct.start.
        RxBus.instance().registerRxBus(this, 10002) { type: Int ->
            PushHelper.instance().exit(this)
            finish()
            if (type == 2) {
                LoginAct.startLogin(this)
            } else {
                LoginAct.start(this)
            }
        }
        RxBus.instance().registerRxBus(this, 86) { _: Int ->
            RestartApp.rebootApp(BaseApplication.app)
        }
        RxBus.instance().registerRxBus(this, 95) { _: Int ->
            mViewModel?.getAllUndoNum { setNum(it) }
        }
        // Opens MyDrawerPopup as a drawer from the left.
        RxBus.instance().registerRxBus(this, 102) { _: Int ->
            val menu = MyDrawerPopup(this)
            val popup = XPopup.Builder(this)
                .isViewMode(false)
                .popupPosition(PopupPosition.Left)
                .asCustom(menu) as MyDrawerPopup
            popup.show()
        }
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the main screen and
        // its fragments stay alive.
        moveTaskToBack(true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent replaces the stored Intent so that getPushInfo, run 600 ms later, reads the
        // new URI.
        setIntent(intent)
        vWidgetTab.postDelayed({ getPushInfo() }, 600)
    }

    /**
     * NotifyHelper is initialised whatever the login state, and the rest runs only when
     * Config.isLogin is set. The token listener is attached before PushHelper.init. A null or
     * empty token is stored in Config but not sent to the server.
     */
    private fun initPush() {
        NotifyHelper(BaseApplication.app).init()
        if (!Config.isLogin) return
        val helper = IMHelper.getInstance()
        helper.connectService(this)
        PushHelper.instance().setOnPushClientListener {
            Config.PUSH_TOKEN = it
            if (!it.isNullOrEmpty()) {
                mViewModel?.reqDeviceToken(it)
            }
        }
        PushHelper.instance().init(this)
        vWidgetTab.postDelayed({ getPushInfo() }, 1000)
    }

    /**
     * Handles two URI shapes. A string containing '&' has its query parameters copied straight
     * into the map. Otherwise, the last parameter name is Base64-decoded and read as a query
     * string, and its parameters are used instead. In both cases empty values are dropped, and a
     * Gson failure leaves model null.
     */
    private fun getPushInfo() {
        if (!Config.isLogin) return
        val uri = intent.data ?: return
        val str = uri.toString()
        var model: SuperEntity? = null
        // For example, ?a=1&b=2 gives the map {a=1, b=2}, whose json is parsed into SuperEntity.
        if (str.contains("&")) {
            val set: Set<String>? = uri.queryParameterNames
            if (!set.isNullOrEmpty()) {
                val map = Params()
                for (key in set) {
                    val value = uri.getQueryParameter(key)
                    if (!value.isNullOrEmpty()) {
                        map.put(key, value)
                    }
                }
                val json = map.json
                if (!json.isNullOrEmpty()) {
                    try {
                        model = getGson().fromJson(json, SuperEntity::class.java)
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            val set: Set<String>? = uri.queryParameterNames
            if (!set.isNullOrEmpty()) {
                // The last parameter name carries the Base64-encoded query
                var key = ""
                val programId: String
                for (name in set) {
                    key = name
                }
                programId = key
                // The fixed base address only gives the decoded text a place as a query string, so
                // queryParameterNames can split it.
                val newuri =
                    Uri.parse("https://oa.example/.well-known/assetlinks.json?${BaseUtils.decodeBase64(programId)}")
                if (newuri != null) {
                    val set: Set<String>? = newuri.queryParameterNames
                    if (!set.isNullOrEmpty()) {
                        val map = Params()
                        for (key in set) {
                            val value = newuri.getQueryParameter(key)
                            if (!value.isNullOrEmpty()) {
                                map.put(key, value)
                            }
                        }
                        val json = map.json
                        if (!json.isNullOrEmpty()) {
                            try {
                                model = getGson().fromJson(json, SuperEntity::class.java)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }
        // This is reached even when no model was built, so onMsgTypeClick then receives null.
        SuperMsgAdapter.onMsgTypeClick(this@MainAct, model)
    }

}
