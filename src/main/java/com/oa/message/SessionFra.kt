package com.oa.message

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.vlayout.base.BaseAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.oa.message.activity.ContactAct
import com.oa.message.activity.IntoGroupApplyAct
import com.oa.message.activity.SearchAllAct
import com.oa.message.adapter.ChatAdapter
import com.oa.message.adapter.MsgStatusAdapter
import com.oa.message.utils.MsgHelper
import com.oa.message.utils.UIHelper
import com.oa.message.viewmodel.MessageVM
import com.oa.my.utils.LoginOutHelper
import com.yzq.zxinglibrary.ZxingHelper
import com.briverel.base.Config
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.base.model.TopTipModel
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.Logger
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.utils.LoginHelper

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.fra_session.*

import org.jetbrains.anko.doAsync

import zcim.lib.DB.DBInterface
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.RecentInfo
import zcim.lib.imservice.entity.SuperMessage
import zcim.lib.imservice.event.BusinessEvent
import zcim.lib.imservice.event.GroupEvent
import zcim.lib.imservice.event.HeartBeatEvent
import zcim.lib.imservice.event.LoginEvent
import zcim.lib.imservice.event.PriorityEvent
import zcim.lib.imservice.event.ReconnectEvent
import zcim.lib.imservice.event.SessionEvent
import zcim.lib.imservice.event.SocketEvent
import zcim.lib.imservice.event.UnreadEvent
import zcim.lib.imservice.event.UserInfoEvent
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.imservice.manager.IMHeartBeatManager
import zcim.lib.imservice.manager.IMLoginManager
import zcim.lib.utils.NetworkUtil

class SessionFra : BaseFragment<MessageVM>(), BaseAdapter.OnItemClickListener<RecentInfo>,
    BaseAdapter.OnItemLongClickListener<RecentInfo> {

    private val msgStatusAdapter by lazy { MsgStatusAdapter(mContext) }
    private val chatAdapter by lazy { ChatAdapter(mContext) }
    private val dividerAdapter by lazy { DividerAdapter(1F, R.color.transparent) }

    private var isManualMConnect: Boolean = false
    var len: Int = 0
    var lenF: Int = 0
    private val popupItem by lazy {
        XPopup.Builder(context)
            .isLightStatusBar(true)
            .hasShadowBg(false)
            .isClickThrough(false)
            .offsetY(BaseUtils.getDimen(R.dimen.x10))
            .atView(mHeaderLayout?.vIvRight)
            .asAttachList(
                arrayOf("扫一扫", "发起聊天"),
                intArrayOf(R.drawable.icon_msg_scan, R.drawable.icon_msg_group_chat),
                R.layout.popup_message_item,
                OnSelectListener { position, text ->
                    when (position) {
                        0 -> {
                            XXPermissions.with(this)
                                .permission(Manifest.permission.CAMERA)
                                .permissionRequest { isAll, _ ->
                                    //                                   当所有权限都允许之后，返回true
                                    if (isAll) {
                                        ZxingHelper.start(mContext as AppCompatActivity)
                                    }
                                }
                        }

                        1 -> {
                            ContactAct.start(mContext)
                        }
                    }
                })
    }

    override fun setObserve() {
        mViewModel?.mContactList.observe {
            onRecentContactDataReady()
        }

        mViewModel?.updateUsers.observe {
            doAsync {
                DBInterface.instance().batchInsertOrUpdateUser(it)
                //重新加载用户
                IMContactManager.instance().loadUserInfo()
                mContext.runOnUiThread {
                    IMContactManager.instance().triggerEvent(UserInfoEvent.USER_INFO_UPDATE)
                    IMContactManager.instance().triggerEvent(UserInfoEvent.USER_INFO_ALL)
                }
            }
        }
    }


    override fun getViewModel(): MessageVM {
        return LViewModelProviders(MessageVM::class.java) as MessageVM
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_session
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setTitle("消息")
        mHeaderLayout?.setIvRight(R.drawable.icon_msg_list, 20, 20)

        RxClick.click(this, vLayoutSearch) {
            RouterHelper.buildCommonSearch(mContext, 47)
        }

        vRvChat.getNoDataAdapter()
        vRvChat.addAdapter(msgStatusAdapter)
        msgStatusAdapter.setOnClickListener {
            CommonApp.initIMService()
            if (NetworkUtil.isNetWorkAvalible(mContext)) {
                isManualMConnect = true
                IMLoginManager.instance().relogin()
            } else {
                msgStatusAdapter.setLoginSuc(false)
                ToastUtils.showToast(BaseUtils.getString(R.string.no_network_toast))
            }
        }

        vRvChat.addAdapter(chatAdapter)
        vRvChat.addAdapter(dividerAdapter)
        chatAdapter.setOnItemClickListener(this)

        vRvChat.setAdapter()

        if (savedInstanceState != null) {
            IMClient.getInstance().disconnect(BaseApplication.app, IM.getInstance().imServiceConnector)
            CommonApp.initIMService()
        }

        initData()
        setRxBus()
    }

    override fun onIvRightClick() {
        if (popupItem.isDismiss) {
            popupItem.show()
        } else
            popupItem.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ZxingHelper.onActivityResult(requestCode, resultCode, data).run {
            if (this.isNullOrEmpty().not())
                MsgHelper.instance().openQR(mContext, this)
        }
    }

    private fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this)
        }
    }

    private fun onRecentContactDataReady() {
        val userData = IMClient.getInstance().isUserDataReady(IM.getInstance().imServiceConnector)
        val sessionData = IMClient.getInstance().isSessionListReady(IM.getInstance().imServiceConnector)
        val groupData = IMClient.getInstance().isGroupReady(IM.getInstance().imServiceConnector)

        if (userData && sessionData && groupData) {
            Logger.info("unread#total cnt %d" + IMClient.getInstance().getTotalUnreadCount(IM.getInstance().imServiceConnector))
            //加载数据到适配器
            val recentList = IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)
            val resultRecentInfo = recentList?.map { recentInfo ->
                recentInfo.peerId
                recentInfo
            }


            // 单聊中没有名称且不是消息助手的会话，需要补查用户信息
            val nullNameList = resultRecentInfo?.filter { it.chatName.isNullOrEmpty() && MsgHelper.instance().isMsgHelper(it.peerId).not() && it.sessionType == 1 }
            if (nullNameList.isNullOrEmpty().not()) {
                loadOnce("session") {
                    mViewModel?.queryByUserIds(TextUtils.join(",", nullNameList!!.map { it.peerId }))
                }
            }

            if (nullNameList.isNullOrEmpty().not()) {
                IMContactManager.instance().reqGetAllUsers()
            }


            var totalUnreadMsgCnt = 0
            resultRecentInfo?.map {
                //将消息免打扰的排除
                totalUnreadMsgCnt += if (it.isForbidden) {
                    0
                } else {
                    it.unReadCnt
                }
            }
            RxBus.instance().post(58, totalUnreadMsgCnt)
            //数据准备ok之后
            vRvChat.setAdapterItemsByDiff(chatAdapter, resultRecentInfo)
        }
    }


    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onItemClick(itemView: View?, position: Int, recentInfo: RecentInfo) {
        if (recentInfo.name == "入群审核" || (recentInfo.peerId == 20 && recentInfo.sessionType == 1)) {
            IntoGroupApplyAct.start(mContext, recentInfo.sessionKey)
        } else {
            if (IMClient.getInstance().findPeerEntity(IM.getInstance().imServiceConnector, recentInfo.sessionKey) != null) {
                openChat(recentInfo.sessionKey)
            } else {
                IMClient.getInstance().reqRemoveSession(IM.getInstance().imServiceConnector, recentInfo)
                ToastUtils.showToast("你已不再该群")
            }
        }
    }


    private fun openChat(sessionKey: String) {
        MessageAct.start(mContext, sessionKey)
    }

    override fun onItemLongClick(itemView: View?, position: Int, recentInfo: RecentInfo) {
        recentInfo.run {
            if (this.sessionType == 1) {
                handleContactItemLongClick(mContext, this)
            } else {
                handleGroupItemLongClick(mContext, this)
            }
        }
    }

    private fun handleContactItemLongClick(ctx: Context, recentInfo: RecentInfo?) {
    }

    private fun handleGroupItemLongClick(ctx: Context, recentInfo: RecentInfo?) {
    }

    fun onEventMainThread(sessionEvent: SessionEvent) {
        Logger.debug("chatfragment#SessionEvent# -> %s" + sessionEvent)
        when (sessionEvent) {
            SessionEvent.RECENT_SESSION_LIST_UPDATE, SessionEvent.RECENT_SESSION_LIST_SUCCESS,
            SessionEvent.SET_SESSION_FOR, SessionEvent.SET_SESSION_TOP -> {
                onRecentContactDataReady()
            }
        }
    }

    fun onEventMainThread(event: GroupEvent) {
        when (event.event) {
            GroupEvent.Event.GROUP_INFO_OK, GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS, GroupEvent.Event.GROUP_INFO_UPDATED -> {
                onRecentContactDataReady()
                searchDataReady()
            }

            GroupEvent.Event.SHIELD_GROUP_OK -> {
                val groupEntity = event.groupEntity
                groupEntity?.run {
                    chatAdapter.updateRecentInfoByShield(this)
                }
            }
            GroupEvent.Event.SHIELD_GROUP_FAIL, GroupEvent.Event.SHIELD_GROUP_TIMEOUT -> {
                ToastUtils.showToast(BaseUtils.getString(R.string.req_msg_failed))
            }
        }
    }

    fun onEventMainThread(event: UnreadEvent) {
        when (event.event) {
            UnreadEvent.Event.UNREAD_MSG_RECEIVED, UnreadEvent.Event.UNREAD_MSG_LIST_OK, UnreadEvent.Event.SESSION_READED_UNREAD_MSG -> {
                onRecentContactDataReady()
            }
        }
    }

    fun onEventMainThread(event: BusinessEvent) {
        when (event.event) {
            BusinessEvent.Event.DEAL_START -> {
                RxBus.instance().post(95, 1)
            }

            BusinessEvent.Event.UPDATE_USER -> {
                //加载数据
                mViewModel?.updateUserList(event.times)
            }
        }
    }

    fun onEventMainThread(event: UserInfoEvent) {
        when (event) {
            UserInfoEvent.USER_INFO_UPDATE, UserInfoEvent.USER_INFO_OK -> {
                onRecentContactDataReady()
                searchDataReady()
            }
            UserInfoEvent.USER_INFO_TO_OUT -> {
                RxBus.instance().post(70, 1)
            }

            UserInfoEvent.USER_INFO_TO_UPDATE -> {
                //账号更新通知
                RxBus.instance().post(78, 1)
            }
        }


    }

    fun onEventMainThread(loginEvent: LoginEvent) {
        Logger.info("chatfragment#LoginEvent# -> %sloginEvent")

        when (loginEvent) {
            LoginEvent.LOCAL_LOGIN_SUCCESS, LoginEvent.LOGINING -> {
                Logger.info("chatFragment#login#recv handleDoingLogin event")
            }

            LoginEvent.LOCAL_LOGIN_MSG_SERVICE, LoginEvent.LOGIN_OK -> {
                Logger.info("chatfragment#loginOk")
                isManualMConnect = false
                msgStatusAdapter.setLoginSuc(true)
                if (Config.PUSH_TOKEN.isNullOrEmpty().not())
                    mViewModel?.reqDeviceToken(Config.PUSH_TOKEN!!)
            }

            LoginEvent.LOGIN_AUTH_FAILED, LoginEvent.LOGIN_INNER_FAILED -> {
                onLoginFailure(loginEvent)
            }

            LoginEvent.KICK_PC_SUCCESS, LoginEvent.PC_OFFLINE -> {
                onPCLoginStatusNotify(false)
            }

            LoginEvent.KICK_PC_FAILED -> {
                Toast.makeText(activity, getString(R.string.kick_pc_failed), Toast.LENGTH_SHORT).show()
            }

            LoginEvent.PC_ONLINE -> {
                //只在pc在线的时候提示
                onPCLoginStatusNotify(true)
            }
        }
    }

    fun onEvent(event: HeartBeatEvent) {
        when (event) {
            HeartBeatEvent.CONNECT_HEART_BEAT_SUCCESS -> {
                mContext.runOnUiThread {
                    msgStatusAdapter.setLoginSuc(true)
                    dividerAdapter.change()
                }
            }

            HeartBeatEvent.CONNECT_HEART_BEAT_FAILED -> {
                mContext.runOnUiThread {
                    msgStatusAdapter.setLoginSuc(false)
                    dividerAdapter.change()
                }
            }
        }
    }

    fun onEventMainThread(socketEvent: SocketEvent) {
        when (socketEvent) {
            SocketEvent.MSG_SERVER_DISCONNECTED -> {
                handleServerDisconnected()
            }

            SocketEvent.CONNECT_MSG_SERVER_FAILED, SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED -> {
                handleServerDisconnected()
                onSocketFailure(socketEvent)
            }
        }
    }


    fun onEventMainThread(reconnectEvent: ReconnectEvent) {
        when (reconnectEvent) {
            ReconnectEvent.DISABLE -> {
                msgStatusAdapter.setLoginSuc(false)
                if (NetworkUtil.isNetWorkAvalible(mContext)) {
                    isManualMConnect = true
                    IMLoginManager.instance().relogin()
                } else {
                    ToastUtils.showToast(BaseUtils.getString(R.string.no_network_toast))
                }

                handleServerDisconnected()
            }
        }
    }

    private fun handleServerDisconnected() {
        IMClient.getInstance().isConnected(IM.getInstance().imServiceConnector)
        if (IMClient.getInstance().isConnected(IM.getInstance().imServiceConnector) && IMClient.getInstance().isKickout(IM.getInstance().imServiceConnector)) {
            //被踢T
            LoginOutHelper.kitchLogin()
        }
    }

    private fun onSocketFailure(event: SocketEvent) {
        if (!isManualMConnect) {
            return
        }
        msgStatusAdapter.setLoginSuc(false)
        isManualMConnect = false
        val errorTip = getString(UIHelper.getSocketErrorTip(event))
        Logger.info("login#errorTip:%s" + errorTip)
        ToastUtils.showToast(errorTip)
    }


    private fun onPCLoginStatusNotify(online: Boolean) {
        msgStatusAdapter.setOnlinePC(online)
    }


    private fun onLoginFailure(loginEvent: LoginEvent) {
        if (!isManualMConnect) {
            return
        }
        val errorTip = getString(UIHelper.getLoginErrorTip(loginEvent))
        Logger.info("login#errorTip:%s" + errorTip)
        isManualMConnect = false
        msgStatusAdapter.setLoginSuc(false)
        ToastUtils.showToast(errorTip)

    }


    fun searchDataReady() {
        val result = (IMClient.getInstance().isUserDataReady(IM.getInstance().imServiceConnector) && IMClient.getInstance().isGroupReady(IM.getInstance().imServiceConnector))
    }


    fun onEvent(event: PriorityEvent) {
        when (event.event) {
            PriorityEvent.Event.MSG_RECEIVED_MESSAGE -> {
                if (event.`object` is SuperMessage) {
                    val message = event.`object` as SuperMessage
                    message.toSuperEntity()
                    message.entity?.run {
                        if (msgType == 13) {//收到固顶消息
                            val item = TopTipModel()
                            item.title = content
                            item.detailUrl = "$url&userId=${LoginHelper.instance().id}"
                            RxBus.instance().post(10004, item)
                        }
                    }
                }
            }
        }
    }


    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 47) { it: String ->
            SearchAllAct.start(mContext, it)
        }
    }

    override fun onResume() {
        super.onResume()
        loadExceptOnce("session_1") {
            if (!IMClient.getInstance().isConnected(IM.getInstance().imServiceConnector)) {
                CommonApp.initIMService()
                if (NetworkUtil.isNetWorkAvalible(mContext)) {
                    IMLoginManager.instance().relogin()
                }
            } else {
                IMHeartBeatManager.instance().sendHeartBeatPacket()
            }
        }

        RxBus.instance().post(95, 1)
    }
}
