/*
 * Runs the chat screen for one IM session, either a single chat or a group, and keeps its message
 * list in sync with the IM service. The session key arrives in the intent; its part after "_"
 * becomes peerId, initData resolves the peer, and request or refresh load history pages into
 * MessageAdapter. EventBus handlers and RxBus codes registered in setRxBus feed live updates into
 * the same adapter: received messages, send acks, read receipts, disconnects, forwarding targets,
 * @ mentions and collected items. currentSessionKey, type, peerEntity and the historyTimes page
 * counter are shared by all of these paths, and historyTimes must be reset to 0 before a fresh
 * load. The bottom input area is coordinated through PanelSwitchHelper, with a reply bar, voice
 * recording and a multi-select popup for forwarding, collecting and deleting.
 */
package com.oa.message

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import com.oa.message.activity.GroupSettingsAct
import com.oa.message.activity.MessageRepeatAct
import com.oa.message.activity.MsgReadInfoAct
import com.oa.message.activity.PersonInfoAct
import com.oa.message.activity.PersonalSettingsAct
import com.oa.message.adapter.MessageAdapter
import com.oa.message.adapter.msg.QuoteMsgAdapter
import com.oa.message.model.GroupMemberModel
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.MessageVM
import com.oa.message.widget.AdditionWidget
import com.oa.message.widget.CustomEditView
import com.oa.message.widget.OptionPopup
import com.oa.message.widget.aitkot.MethodContext
import com.oa.message.widget.aitkot.User
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.Logger
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.PromptDialog
import de.greenrobot.event.EventBus
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.act_message_new.*
import zcim.lib.DB.entity.GroupEntity
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.PeerEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.entity.ChatRecordEntity
import zcim.lib.imservice.entity.ChatRecordMesssage
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.entity.LinkEntity
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.imservice.entity.NotifyMessage
import zcim.lib.imservice.entity.QuoteMessage
import zcim.lib.imservice.entity.RecentInfo
import zcim.lib.imservice.entity.RevokeMessage
import zcim.lib.imservice.entity.TextMessage
import zcim.lib.imservice.event.FileDownEvent
import zcim.lib.imservice.event.LoginEvent
import zcim.lib.imservice.event.MessageEvent
import zcim.lib.imservice.event.PriorityEvent
import zcim.lib.imservice.event.ReadEvent
import zcim.lib.imservice.event.SocketEvent
import zcim.lib.imservice.event.UserInfoEvent
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.imservice.manager.IMHeartBeatManager
import zcim.lib.imservice.manager.IMLoginManager
import zcim.lib.imservice.manager.IMMessageManager
import zcim.lib.imservice.manager.IMSessionManager
import zcim.lib.imservice.manager.IMUnreadMsgManager
import zcim.lib.imservice.support.IMServiceConnector
import zcim.lib.imservice.support.SequenceNumberMaker
import zcim.lib.utils.CommonUtil
import zcim.lib.utils.NetworkUtil

/**
 * des: 消息
 */
class MessageAct : BaseActivity<MessageVM>(), View.OnTouchListener {

    /**
     * Obtained once from the IM singleton and passed to every IMClient call in this activity.
     */
    private val imServiceConnector: IMServiceConnector by lazy { IM.getInstance().imServiceConnector }
    /**
     * The session key is read on first access, which happens in initView after the intent extras
     * are parsed. A later switch in onNewIntent does not rebuild the adapter.
     */
    val mMessageAdapter by lazy { MessageAdapter(this, currentSessionKey) }
    /**
     * The logged-in user, resolved once. It stays null if the service has no login info at first
     * access, and callers use ?. for that case.
     */
    private val loginUser: UserEntity? by lazy { IMClient.getInstance().getLoginInfo(imServiceConnector) }

    /**
     * Id of a message to scroll to, or -1 for none. location() resets it to -1 once the message is
     * found in the adapter.
     */
    private var msgId = -1
    private val msgLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Multi-select toolbar shown in view mode above optionPopupView. Outside touches and back
     * presses do not close it, so onTvLeftClick is the way it is dismissed.
     */
    private val vOptionPopup: OptionPopup by lazy {
        XPopup.Builder(this).hasShadowBg(false)
                .isClickThrough(true).enableDrag(false)
                .atView(findViewById<View>(R.id.optionPopupView))
                .popupAnimation(PopupAnimation.TranslateFromBottom).dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isViewMode(true)
                .setRootView(mRootView as ViewGroup)
                .setPopupCallback(OptionPopupCallback(this))
                .asCustom(OptionPopup(this).setTabClick(MsgTurnClickHandler(this))) as OptionPopup
    }
    /**
     * Builds the @ mention spans inserted by RxBus codes 2 and 59. It is bound to vEtMessage in
     * setRxBus before those handlers are registered.
     */
    private val methodContext: MethodContext by lazy { MethodContextProvider() }
    /**
     * Registered as a text watcher on vEtMessage and filled with mentioned members. A null session
     * key is passed on as an empty string.
     */
    private val mAitManager: MessageAitManager by lazy { MessageAitManager(this, currentSessionKey ?: "") }
    /**
     * Extra text received on RxBus code 71. When it is non-empty, the forward handler sends it as
     * a TextMessage after the forwarded content.
     */
    private var contentDec = ""
    /**
     * Building the helper also attaches PanelScrollListener to the message list. That listener is
     * therefore added once, on first access, which is the attachPanelSwitchHelper call in
     * initView.
     */
    private val mPanelSwitchHelper: PanelSwitchHelper by lazy {
        vRvMessage.addOnScrollListener(PanelScrollListener(this))
        PanelSwitchHelper.Builder(window, mRootView).addKeyboardStateListener(KeyboardStateListenerSetup)
                .addEditTextFocusChangeListener(EditFocusSetup(this))
                .addViewClickListener(ViewClickSetup(this))
                .addPanelChangeListener(PanelChangeSetup(this))
                .addContentScrollMeasurer(ScrollMeasurerSetup(this))
                .logTrack(false).build()
    }
    /**
     * False while a finger is down anywhere on the screen (see dispatchTouchEvent). While false,
     * incoming messages do not auto-scroll the list.
     */
    private var isToBottom = true
    var unfilledHeight = 0
    /**
     * Index of the last visible row, saved by refresh before older history is inserted so the
     * viewport can be restored.
     */
    private var lastPosition = 0
    /**
     * Number of heartbeats sent after send failures. Because the check is <= 5, at most six are
     * sent per activity instance.
     */
    private var beatLen = 0

    /**
     * The key has the form "<type>_<peer id>". For example, start() reads "2_305" as type 2, and
     * this class parses peerId 305 from it.
     */
    private var currentSessionKey: String? = null
    private var peerId = -1
    /**
     * 1 selects single-chat behaviour and 2 group behaviour, as used in onIvRightClick and
     * checking.
     */
    var type = 1
    var peerEntity: PeerEntity? = null

    /**
     * Unread count found when the session is opened. A count above 10 shows vWidgetTip, and
     * tapping it jumps back that many rows.
     */
    private var unReadCmt = 0
    /**
     * History page counter passed to loadHistoryMsg. request increments it before loading, so the
     * first page after a reset is page 1.
     */
    private var historyTimes = 0

    /**
     * Forward mode chosen in the bottom dialog: 0 forwards messages one by one, 1 merges them into
     * one chat record. It is read when RxBus code 1 delivers the target sessions.
     */
    private var turnType = 0
    override fun getViewModel(): MessageVM {
        return LViewModelProviders(MessageVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_message_new
    }

    /**
     * The intent is parsed before initView() runs, because the lazily built adapter and mention
     * manager capture currentSessionKey on first use. An instance restored from saved state calls
     * finish() instead of reading the session extras.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setBarColor(R.color.colorBgTheme)
        mHeaderLayout?.setBgColor(R.color.colorBgTheme)
        CommonUtil.setSavePath(Config.path_video)
        msgId = intent.getIntExtra("key_search_msg_id", -1)
        if (savedInstanceState != null) {
            finish()
        } else {
            currentSessionKey = intent.getStringExtra("chat_session_key")
            type = intent.getIntExtra("chat_type_key", 1)
            // For "1_42" this yields 42. A missing "_" or a non-numeric tail gives -1.
            peerId = currentSessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
        }

        initView()

        // A listener set on the IM singleton that opens read details only in non-single chats.
        // onDestroy clears it so the singleton stops referencing this activity.
        IM.getInstance().setOnReadClickListener { entity: MessageEntity? ->
            if (type != 1) {
                MsgReadInfoAct.start(this@MessageAct, currentSessionKey, entity!!.read)
            }
        }

        //小助手处理
        if (MsgHelper.instance().isMsgHelperOver(peerId, type)) {
            // When MsgHelper reports isMsgHelperOver for this peer and type, the empty-state view
            // is shown and both send widgets are hidden.
            BaseUtils.setVisible(vLyNoData, 1)
            BaseUtils.setVisible(vWidgetSend, -1)
            BaseUtils.setVisible(vViewSend, -1)
        }

        // History is loaded here only when the service is already connected. Otherwise the
        // LoginEvent handler and the checking() callbacks trigger loading later.
        if (IMClient.getInstance().isConnected(imServiceConnector)) {
            initData()
        }
        // Registered with priority 100 in greenrobot EventBus, so this activity receives
        // PriorityEvent ahead of lower-priority subscribers and can cancel its delivery in
        // onEvent.
        EventBus.getDefault().register(this, 100)
        setRxBus()

        checking()

        // Tapping a contact opens their profile, except in a MsgHelper session.
        IM.getInstance().setOnContactClickListener {
            if (!MsgHelper.instance().isMsgHelper(peerId, type)) {
                PersonInfoAct.start(this, it.toString())
            }
        }
    }

    /**
     * Reuses this screen for another chat. A different session key reloads everything through
     * initData, while the same key only re-runs location() for a new search target. historyTimes
     * is reset first in both cases.
     */
    public override fun onNewIntent(intent: Intent?) {
        Logger.d("message_activity#onNewIntent:%s")
        super.onNewIntent(intent)
        setIntent(intent)
        historyTimes = 0
        if (intent == null) {
            return
        }
        // Without a session key the current chat stays as it is.
        val newSessionKey = getIntent().getStringExtra("chat_session_key") ?: return
        type = getIntent().getIntExtra("chat_type_key", 1)
        peerId = newSessionKey.substringAfter("_").toIntOrNull() ?: -1
        msgId = intent.getIntExtra("key_search_msg_id", -1)
        Logger.d("chat#newSessionInfo:%s$newSessionKey")
        if (newSessionKey != currentSessionKey) {
            currentSessionKey = newSessionKey
            initData()
        } else {
            location()
        }
    }

    /**
     * 初始化界面.
     */
    private fun initView() {
        // Pulling down loads the next older history page through refresh().
        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refresh()
            }
        })

        vRvMessage.layoutManager = msgLayoutManager
        vRvMessage.setHideView(vWidgetTip)
        // This call creates mPanelSwitchHelper and with it the list's panel scroll listener.
        mMessageAdapter.attachPanelSwitchHelper(mPanelSwitchHelper)
        vRvMessage.adapter = mMessageAdapter
        // show() displays a loading state, and the result arrives through mCollectInfo in
        // setObserve.
        mMessageAdapter.setCollect {
            show()
            mViewModel?.collect(it)
        }
        mMessageAdapter.setCloud {
            // The chosen row index (0 or 1) is passed to uploadCloud as the target cloud.
            BottomDialog().setDatas(arrayOf("存到个人云盘", "存到部门云盘")).setonItemClickListener { v, position, name ->
                if (it is FileMessage) {
                    MsgHelper.instance().uploadCloud(this, it, position)
                } else if (it is ImageMessage) {
                    MsgHelper.instance().uploadCloud(this, it, position)
                }
            }.show(supportFragmentManager, "saveCloud")
        }
        // Entering multi-select: the header's left action becomes "取消", and onTvLeftClick then
        // closes the popup.
        mMessageAdapter.setOptionRepeat {
            mHeaderLayout?.setTvLeft("取消")
            mHeaderLayout?.hideIvLeft()
            mHeaderLayout?.hideIvRight()
            mPanelSwitchHelper.resetState()
            vOptionPopup.show()
        }
        vRvMessage.setPanelSwitchHelper(mPanelSwitchHelper)
        vEtMessage.addTextChangedListener(mAitManager)

        RxClick.click(vWidgetTip) {
            // For example, with 50 rows and 12 unread the list jumps to row 38. If the unread
            // count reaches the size, it jumps to row 0.
            val position =
                    if (mMessageAdapter.datas.size > unReadCmt) mMessageAdapter.datas.size - unReadCmt else 0
            vRvMessage.scrollToPosition(position)
            BaseUtils.setVisible(vWidgetTip, -1)
        }

        RxClick.click(sendBtn) { btnSendMsg() }

        RxClick.click(audioInputImg) {
            // Voice mode is entered only when the permission is granted. It then clears the typed
            // text and resets the panels.
            XXPermissions.with(this).permission("android.permission.RECORD_AUDIO").permissionRequest { having, reject ->
                if (having) {
                    showAudio(true)
                    vEtMessage.setText("")
                    mPanelSwitchHelper.resetState()
                } else {
                    ToastUtils.showToast("请打开存储和录音权限")
                }

            }
        }
        RxClick.click(keyboardInputImg) {
            showAudio(false)
            mPanelSwitchHelper.toKeyboardState()
        }
        // Touches on the record button are routed to onTouch in this activity.
        recordAudioBtn.setOnTouchListener(this)

        //回复
        initReply()
    }

    private fun initReply() {
        // Shows the quote bar with the sender's name and either an image thumbnail or a rendered
        // text preview. After 500 ms, showReply pads the list and the keyboard opens, which gives
        // vReply a layout pass before its height is read.
        mMessageAdapter.setReplyClick { it: MessageEntity ->
            BaseUtils.setVisible(vReply, 1)
            BaseUtils.setVisible(vLine, 1)
            BaseUtils.setVisible(vWidgetAudio, -1)
            vTvNameFrom.text = it.fromName
            if (it is ImageMessage) {
                BaseUtils.setVisible(vIvReplyPic, 1)
                BaseUtils.setVisible(vTvData, -1)
                GlideHelper.instance().load(vIvReplyPic, it.url)
            } else {
                BaseUtils.setVisible(vIvReplyPic, -1)
                BaseUtils.setVisible(vTvData, 1)
            }
            QuoteMsgAdapter.render(this, vTvData, it)
            vEtMessage.postDelayed({
                showReply(true)
                //启动软键盘
                BaseUtils.showSoftinput(vEtMessage)
            }, 500)
        }
        RxClick.click(vIvReplyClose) {
            resetReply()
        }
    }

    /**
     * 重置输入框
     */
    private fun resetReply() {
        BaseUtils.setVisible(vReply, -1)
        BaseUtils.setVisible(vLine, -1)
        BaseUtils.setVisible(vWidgetAudio, 1)
        showReply(false)
    }

    /**
     * 是否显示语音输入
     */
    fun showAudio(isShow: Boolean) {
        if (!isShow) {
            BaseUtils.setVisible(vEtMessage, 1)
            BaseUtils.setVisible(audioInputImg, 1)
            BaseUtils.setVisible(recordAudioBtn, -1)
            BaseUtils.setVisible(keyboardInputImg, -1)
        } else {
            BaseUtils.setVisible(vEtMessage, -1)
            BaseUtils.setVisible(audioInputImg, -1)
            BaseUtils.setVisible(recordAudioBtn, 1)
            BaseUtils.setVisible(keyboardInputImg, 1)
        }
    }

    /**
     * 发送按扭.
     */
    private fun btnSendMsg() {
        // Empty or whitespace-only input is ignored; the trim drops every character up to and
        // including the space character.
        val inputContent = vEtMessage.text.toString()
        val tempNewText = inputContent.toString().trim { it <= ' ' }
        if (tempNewText == "") {
            return
        }
        // The length limit is checked on the untrimmed text, so 1001 characters are rejected even
        // if some of them are spaces.
        if (inputContent.length > 1000) {
            ToastUtils.showToast("文字消息过长,无法发送")
            return
        }

        // A visible reply bar means the message is sent as a quote of the adapter's curOptionMsg,
        // and the bar is then closed.
        if (vReply.visibility == View.VISIBLE) {
            MsgHelper.instance().btnSendQuoteMsg(vEtMessage, mMessageAdapter.curOptionMsg, type, peerEntity)
            resetReply()
        } else {
            MsgHelper.instance().btnSendMsg(vEtMessage, type, peerEntity)
        }
    }

    /**
     * 最顶部的title动态获取集合群名字
     */
    private fun setTitleByUser() {
        if (peerEntity != null) {
            if (peerEntity is UserEntity) {
                var rightTitle = MsgHelper.instance().isMsgHelperName(peerId)
                if (rightTitle == null) {
                    rightTitle = (peerEntity as UserEntity).name
                }
                mHeaderLayout?.setIvTitle(rightTitle)
            } else {
                mHeaderLayout?.setIvTitle(peerEntity!!.mainName)
            }
            mHeaderLayout?.setIvRight(R.drawable.ic_settings, 28, 28)

            //群
            if (peerEntity!!.type == 2) {
                if (!(peerEntity as GroupEntity).getlistGroupMemberIds().contains(loginUser?.peerId)) {
                    mHeaderLayout?.hideIvRight()
                    ToastUtils.showToast(BaseUtils.getString(R.string.no_group_member))
                }
            }
        }
    }

    fun getLastPosition(): Int {
        return lastPosition
    }

    fun setLastPosition(lastPosition: Int) {
        this.lastPosition = lastPosition
    }

    /**
     * 下拉刷新.
     */
    private fun refresh(isLocation: Boolean = false) {
        lastPosition = msgLayoutManager.findLastVisibleItemPosition()
        val beforeItemCount = mMessageAdapter.itemCount
        val firstItem = mMessageAdapter.getTopMsgEntity()
        if (firstItem != null) {
            val firstMsgId = firstItem.msgId
            // A top message whose id SequenceNumberMaker marks as a failure stops paging.
            if (SequenceNumberMaker.getInstance().isFailure(firstMsgId)) {
                vRefresh!!.refreshComplete()
                return
            }
            val entityList = IMClient.getInstance().loadHistoryMsg(imServiceConnector, firstItem, historyTimes)
            if (entityList != null && entityList.size > 0) {
                historyTimes++
                val seen = HashSet<Int>()
                val destList = entityList.filterTo(ArrayList()) { seen.add(it.msgId) }
                val currentList: List<MessageEntity> = destList.filterNotNull()
                mMessageAdapter.loadHistoryList(currentList)
                if (isLocation) {
                    location()
                } else {
                    val currentItemCount = mMessageAdapter.itemCount
                    var currentLastPosition = lastPosition + (currentItemCount - beforeItemCount)
                    if (currentLastPosition > 0) {
                        currentLastPosition = currentLastPosition - 1
                    }
                    vRvMessage.scrollToPosition(currentLastPosition)
                }
            }
        }
        // Reached after a load or an empty page, so the pull spinner always stops.
        vRefresh.refreshComplete()
    }

    /**
     * Resets the adapter and the static image list, binds peer and login user, shows the unread
     * tip, and loads page 1. The session is marked read on the service even when no peer entity is
     * found.
     */
    private fun initData() {
        peerEntity = IMClient.getInstance().findPeerEntity(imServiceConnector, currentSessionKey)
        Logger.info("peerEntity---- " + peerEntity?.getCreated())
        if (peerEntity != null) {
            setTitleByUser()

            historyTimes = 0
            mMessageAdapter.clear()
            ImageMessage.clearImageMessageList()
            mMessageAdapter.setPeer(peerEntity)
            loginUser?.let {
                mMessageAdapter.setImService(it)
            }
            val unreadEntity = IMClient.getInstance().findUnread(imServiceConnector, currentSessionKey)
            unReadCmt = unreadEntity?.unReadCnt ?: 0
            if (unReadCmt > 10) {
                BaseUtils.setVisible(vWidgetTip, 1)
            }
            request()
        }
        IMUnreadMsgManager.instance().sendNotifyPc(0)
        IMClient.getInstance().readUnreadSession(imServiceConnector, currentSessionKey)
    }

    /**
     * Increments before loading, so the first call after historyTimes = 0 asks for page 1.
     */
    override fun request() {
        historyTimes++
        val entityList = IMClient.getInstance().loadHistoryMsg(imServiceConnector, historyTimes, currentSessionKey, peerEntity)
        if (entityList != null) {
            pushList(entityList)
        }
    }

    /**
     * 接收到消息
     */
    private fun pushItem(msg: MessageEntity?) {
        // Messages belonging to any other session are dropped.
        if (msg == null) {
            return
        }
        if (msg.sessionKey == currentSessionKey) {
            mMessageAdapter.addItem(msg)
        }
    }

    fun scrollToBottom() {
        vRvMessage.scrollToPosition(mMessageAdapter.itemCount - 1)
    }

    /**
     * 预检会话对象的状态
     */
    private fun checking() {
        if (type == 1) {
            if (!MsgHelper.instance().isMsgHelper(peerId, type)) {
                mViewModel?.queryByUserIds(peerId.toString())
            }
        } else {
            mViewModel?.reqGroupStatus(peerId)
            val groupEntity = IMGroupManager.instance().findGroup(peerId)
            if (groupEntity == null) {
                IMClient.getInstance().reqGroupDetailInfo(imServiceConnector, peerId,
                        object : ReqCallBack<GroupEntity?> {
                            override fun onSuccess(groupEntity: GroupEntity?) {
                                // The callback switches to the UI thread before it touches
                                // peerEntity and the views.
                                runOnUiThread {
                                    IMGroupManager.instance().addGroup(groupEntity)
                                    if (peerEntity == null) {
                                        peerEntity = groupEntity
                                        initData()
                                    }
                                }
                            }

                            override fun onFaild() {}
                        })
            }
        }
    }

    /**
     * 消息发送状态和历史消息的变化
     */
    fun onEventMainThread(event: MessageEvent) {
        when (event.event) {
            MessageEvent.Event.HANDLER_IMAGE_UPLOAD_SUCCESS -> {
                val entity = event.messageEntity as ImageMessage
                mMessageAdapter.updateItemState(entity)
            }
            MessageEvent.Event.HANDLER_IMAGE_UPLOAD_FAILD -> {
                Logger.d("pic#onUploadImageFaild")
                val entityFail = event.messageEntity as ImageMessage
                mMessageAdapter.updateItemState(entityFail)
            }
            MessageEvent.Event.ACK_SEND_MESSAGE_OK -> {
                val messageEntity = event.messageEntity
                if (messageEntity !is FileMessage) {
                    scrollToBottom()
                }
                onMsgAck(messageEntity)
            }
            MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE_RELATION -> {
                // Sending failed because of the relation with this peer: every recent session with
                // this peer is removed and the screen closes.
                ToastUtils.showToast(BaseUtils.getString(R.string.send_fail_no_friend))
                val recentInfoList = IMClient.getInstance().getRecentListInfo(imServiceConnector)
                for (info in recentInfoList) {
                    val flag = info.peerId == peerEntity?.peerId
                    if (flag) {
                        IMClient.getInstance().reqRemoveSession(imServiceConnector, info)
                    }
                }
                finish()
            }
            MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE -> {
                val messageEntityFail = event.messageEntity
                onMsgUnAckTimeoutOrFailure(messageEntityFail)
            }
            MessageEvent.Event.ACK_SEND_MESSAGE_TIME_OUT -> {
                val messageEntityTimeout = event.messageEntity!!
                onMsgUnAckTimeoutOrFailure(messageEntityTimeout)
            }
            MessageEvent.Event.HISTORY_MSG_OBTAIN -> {
                // Runs only right after the first page was loaded. In that case it replaces the
                // list with page 2, and pushList type 1 scrolls to the bottom under its own key.
                if (historyTimes == 1) {
                    historyTimes++
                    val entityList = IMClient.getInstance().loadHistoryMsg(imServiceConnector, historyTimes, currentSessionKey, peerEntity)
                    if (entityList == null) {
                        return
                    }
                    mMessageAdapter.clear()
                    pushList(entityList, 1)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 加载历史消息
     */
    @Synchronized
    private fun pushList(entityList: List<MessageEntity>?, type: Int = 0) {
        var list = entityList
        if (list != null) {
            val seen = HashSet<Int>()
            list = list!!.filterTo(ArrayList()) { seen.add(it.msgId) }
            list = list!!.filter { it !is NotifyMessage || !MsgHelper.instance().isMy(it.fromId) }.toMutableList()
        }
        mMessageAdapter.loadHistoryList(list)
        if (!list.isNullOrEmpty()) {
            BaseUtils.setVisible(vLyNoData, -1)
        }
        if (msgId != -1) {
            location()
        } else {
            if (type == 0) {
                loadOnce("message_1") {
                    scrollToBottom()
                }
            } else {
                loadOnce("message_2") {
                    scrollToBottom()
                }
            }
        }
    }

    /**
     * 判断消息是否是当前的session,然后处理已读消息
     */
    fun onEventMainThread(readEvent: ReadEvent) {
        // The event is matched by its readEntity's session key, and its entity is handed to the
        // adapter.
        if (readEvent.readEntity.sessionKey == currentSessionKey) {
            mMessageAdapter.notifyRead(readEvent.entity)
        }
    }

    fun onEventMainThread(loginEvent: LoginEvent) {
        when (loginEvent) {
            // After a local or server login, the session is marked read again and paging restarts
            // from page 1.
            LoginEvent.LOCAL_LOGIN_MSG_SERVICE, LoginEvent.LOGIN_OK -> {
                IMUnreadMsgManager.instance().sendNotifyPc(0)
                IMClient.getInstance().readUnreadSession(imServiceConnector, currentSessionKey)
                historyTimes = 0
                request()
            }
            else -> {
            }
        }
    }

    fun onEventMainThread(event: UserInfoEvent) {
        when (event) {
            UserInfoEvent.USER_INFO_ALL -> {
                // On a full user-info refresh, the last row's read flag is set to "1" and only
                // that row is redrawn.
                if (mMessageAdapter.getDatas().size == 0) return
                if (mMessageAdapter.getDatas().last() is MessageEntity) {
                    (mMessageAdapter.getDatas().last() as MessageEntity).read = "1"
                }
                mMessageAdapter.notifyItemChanged(mMessageAdapter.getDatas().size - 1)
            }
            else -> {
            }
        }
    }

    fun onEventMainThread(socketEvent: SocketEvent) {
        when (socketEvent) {
            SocketEvent.MSG_SERVER_DISCONNECTED -> {
                // On disconnect, every message with status 1 is set to status 2, followed by one
                // adapter refresh.
                val result = mMessageAdapter.getDatas().filterIsInstance<MessageEntity>().filter { it.status == 1 }
                if (result.isNotEmpty()) {
                    result.forEach {
                        it.status = 2
                    }
                    mMessageAdapter.notifyDataX()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 收到消息，更新UI
     */
    fun onEvent(event: PriorityEvent) {
        if (event.event == PriorityEvent.Event.MSG_RECEIVED_MESSAGE) {
            val entity = event.`object` as MessageEntity
            if (currentSessionKey == entity.sessionKey) {
                runOnUiThread { onMsgReceive(entity) }
                EventBus.getDefault().cancelEventDelivery(event)
            }
        }
    }

    /**
     * 接收到新消息
     */
    private fun onMsgReceive(entity: MessageEntity?) {
        // When isMy(peerId) is true, the message goes to updateMy without a read ack or a new row.
        if (MsgHelper.instance().isMy(peerId)) {
            mMessageAdapter.updateMy(entity!!)
            if (isToBottom) {
                scrollToBottom()
            }
            return
        }
        IMClient.getInstance().ackReadMsg(imServiceConnector, entity)
        // A RevokeMessage updates the existing row; any other message is added.
        if (entity!! is RevokeMessage) {
            mMessageAdapter.updateItemState(entity)
        } else {
            pushItem(entity)
        }
        // Auto-scrolls only when no touch is in progress and the view is near the end. For
        // example, with 30 rows the last visible row must be 27 or later.
        if (isToBottom && msgLayoutManager.findLastVisibleItemPosition() >= mMessageAdapter.itemCount - 3) {
            scrollToBottom()
        }
    }

    fun onEventMainThread(event: FileDownEvent) {
        // Only code 54 continues to the cloud upload; every other code returns.
        when (event.code) {
            54 -> Unit
            else -> return
        }
        MsgHelper.instance().downFileUpCloud(this, event, mMessageAdapter)
    }

    /**
     * 接收消息ack
     */
    private fun onMsgAck(messageEntity: MessageEntity) {
        messageEntity.msgId
        messageEntity.id
        mMessageAdapter.updateItemState(messageEntity)
    }

    /**
     * 消息发送失败
     */
    private fun onMsgUnAckTimeoutOrFailure(messageEntityFail: MessageEntity?) {
        // Each failure or timeout also sends a heartbeat, until beatLen passes 5.
        if (beatLen <= 5) {
            IMHeartBeatManager.instance().sendHeartBeatPacket()
            beatLen++
        }
        mMessageAdapter.updateItemState(messageEntityFail!!)
    }

    override fun onIvRightClick() {
        when (type) {
            1 ->
                PersonalSettingsAct.start(this, currentSessionKey)
            2 ->
                GroupSettingsAct.start(this, currentSessionKey)
            else -> {}
        }
    }


    /**
     * Position 0 forwards, 1 collects, 2 deletes, and each first requires at least one selected
     * message. Forwarding rejects displayType 3, 8 and 10, and collecting rejects 3, 7 and 8. For
     * forwarding, the chosen mode is stored in turnType and MessageRepeatAct opens with a title
     * such as "[逐条转发]共3条信息"; the chosen targets return on RxBus code 1.
     */
    fun onMsgTurnClick(position: Int) {
        val selectedMsg = mMessageAdapter.getDatas().filterIsInstance<MessageEntity>().filter { it.isSelected == 1 }
        when (position) {
            0 -> {
                if (selectedMsg.isEmpty()) {
                    ToastUtils.showToast("请选择要转发的消息")
                    return
                }
                val filterList =
                        selectedMsg.filter { it.displayType == 3 || it.displayType == 10 || it.displayType == 8 }
                if (filterList.isNotEmpty()) {
                    PromptDialog(this).setContent("语音、聊天记录消息不能转发").isSingle().setRight("确定").setPCancelable(false).show()
                    return
                }
                BottomDialog().setDatas(arrayOf("逐条转发", "合并转发")).setonItemClickListener { view, turnType, name ->
                    this.turnType = turnType
                    val turnTile = when (turnType) {
                        0 -> "[逐条转发]共" + selectedMsg.size + "条信息"
                        1 -> "[合并转发]共" + selectedMsg.size + "条信息"
                        else -> ""
                    }
                    MessageRepeatAct.start(this, turnTile, 0)
                }.show(supportFragmentManager, "mDialogRepeat")

            }
            1 -> {
                if (selectedMsg.isEmpty()) {
                    ToastUtils.showToast("请选择要收藏的消息")
                    return
                }
                val filterList =
                        selectedMsg.filter { it.displayType == 7 || it.displayType == 8 || it.displayType == 3 }
                if (filterList.isNotEmpty()) {
                    PromptDialog(this).setContent("语音、文件消息不能收藏").isSingle().setRight("确定").setPCancelable(false).setRightListener {

                    }.show()
                    return
                }
                show()
                mViewModel?.collects(selectedMsg)
            }
            2 -> {
                if (selectedMsg.isEmpty()) {
                    ToastUtils.showToast("请选择要删除的消息")
                    return
                }
                removeMessages(selectedMsg)
            }
        }
    }

    /**
     * Only messages with status 3 have their ids sent to the server, and the method does nothing
     * if none qualify. An Int entry directly before a selected message is collected alongside it.
     * On success, all collected entries are removed from the list, file uploads are stopped,
     * multi-select is closed, and the session's last message is updated.
     */
    private fun removeMessages(selectedMsg: List<MessageEntity>) {
        val list: MutableList<Int> = ArrayList()
        val result = selectedMsg.filter { it.status == 3 }
        result.forEach {
            list.add(it.msgId)
        }
        if (list.isEmpty()) {
            return
        }
        val changeMsg = arrayListOf<Any>()
        val tempList = mMessageAdapter.datas
        selectedMsg.forEach {
            val index = tempList.indexOf(it)
            // index > 0 guards the lookup of the preceding entry; a message at row 0 has none.
            if (index > 0) {
                tempList[index - 1].let { if (it is Int) changeMsg.add(it) }
            }
            changeMsg.add(it)
        }

        val sessionId: String? = currentSessionKey
        IMClient.getInstance().removeMessages(
                imServiceConnector,
                sessionId?.substringAfter("_")?.toIntOrNull() ?: -1,
                type, list,
                object : ReqCallBack<String> {
                    override fun onSuccess(result: String?) {
                        runOnUiThread {
                            //更新界面
                            val str = TextUtils.join(",", list)
                            IMClient.getInstance().deleteMsg(imServiceConnector, currentSessionKey, str)
                            changeMsg.forEach {
                                mMessageAdapter.remove(it)
                                if (it is FileMessage) {
                                    //取消正在上传的线程;
                                    IMMessageManager.instance().stopUpFile(it)
                                }
                            }
                            mMessageAdapter.notifyDataSetChanged()
                            onTvLeftClick()

                            //更新session
                            val last = selectedMsg.last()
                            if (last is MessageEntity) {
                                IMSessionManager.instance().updateLastMsgSession(last)
                            }

                            // RxBus code 42 is posted after a successful delete.
                            RxBus.instance().post(42, 1)

                            ToastUtils.showToast("删除成功")

                        }
                    }

                    override fun onFaild() {
                        runOnUiThread {
                            ToastUtils.showToast("删除失败")
                        }
                    }
                })
    }

    override fun onTvLeftClick() {
        vOptionPopup.dismiss()
    }

    override fun setObserve() {
        // A result_code of 1 or 2 shows the group dialog, and any other value, including a null
        // result, does nothing.
        observe(mViewModel?.mGroupStatusInfo) {
            isMyInGroup(it?.result_code ?: 0)
        }

        observe(mViewModel?.mContactList) {
            // An empty contact result shows a dialog; confirming it removes the session and closes
            // the screen. A non-empty result retries initData if the peer was not resolved
            // earlier.
            if (it.isNullOrEmpty()) {
                mHeaderLayout?.hideIvRight()
                PromptDialog(this).setContent("该用户已被注销").isSingle().setRight("确定").setPCancelable(false).setRightListener {
                    val recentInfo = RecentInfo()
                    recentInfo.peerId = peerId
                    recentInfo.sessionKey = currentSessionKey
                    recentInfo.sessionType = type
                    IMClient.getInstance().reqRemoveSession(imServiceConnector, recentInfo)
                    finish()
                }.show()
            } else if (peerEntity == null) {
                peerEntity = IMClient.getInstance().findPeerEntity(imServiceConnector, currentSessionKey)
                initData()
            }
        }

        observe(mViewModel?.mSaveFileToCloud) {
            ToastUtils.showToast("上传到个人云盘成功")
        }

        observe(mViewModel?.mCollectInfo) {
            // In single chats a finished collect also closes multi-select.
            if (type == 1) {
                onTvLeftClick()
            }
            ToastUtils.showToast("已收藏")
        }
    }

    /**
     * 是否在群
     */
    private fun isMyInGroup(type: Int) {
        if (type !in 1..2) {
            return
        }
        val content = if (type == 1) "你已被移除该群" else "该群已被解散"
        mHeaderLayout?.hideIvRight()
        PromptDialog(this).setContent(content).isSingle().setRight("确定").setPCancelable(false).setRightListener {
            IMSessionManager.instance().removeSessionInfo(currentSessionKey)
            RxBus.instance().post(10001, 1)
        }.show()
    }

    /**
     * Each touch re-binds the recorder's text and send callbacks and forwards the event with the
     * current peer. Returning true consumes every touch delivered here.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (v?.id == R.id.recordAudioBtn) {
            scrollToBottom()
            vWidgetAudioRecord.setAudioBtnText { recordAudioBtn.text = it }
            vWidgetAudioRecord.setSendMsgCallback { onMsgAck(it) }
            vWidgetAudioRecord.onTouchAudio(event, peerEntity)
        }
        return true
    }

    /**
     * 记录输入框中@的成员
     */
    class AitManager(val act: MessageAct, val sessionKey: String?) : TextWatcher {
        val aitMembers = LinkedHashMap<String, String?>()

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
        }

        fun insertAitMember(id: String, title: String?) {
            aitMembers[id] = title
        }
    }

    /**
     * Listens on RxBus codes: 3 adds a message of this session, 111 queries the sender, 41 clears
     * the adapter, and 54 uploads a file. Codes 2 and 59 insert mentions, 71 stores forward text,
     * 1 sends forwards, and 45 sends a collected item.
     */
    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 3) { entity: MessageEntity ->
            if (entity.sessionKey == currentSessionKey) {
                pushItem(entity)
                scrollToBottom()
            }
        }
        RxBus.instance().registerRxBus(this, 111) { entity: MessageEntity ->
            mViewModel?.queryByUserIds(entity.fromId.toString()) {}
        }
        RxBus.instance().registerRxBus(this, 41) { _: Int ->
            mMessageAdapter.notifyClear()
        }
        // DownloadService's end of 存到云盘 (MsgHelper.uploadCloud); DownLoadFileService's comes as a FileDownEvent.
        RxBus.instance().registerRxBus(this, 54) { file: java.io.File ->
            MsgHelper.instance().downUpCloud(this, file)
        }

        // Must run before the mention handlers below, which build spans with methodContext.
        methodContext.init(vEtMessage)
        // Removes the single character before the cursor, then inserts one mention span followed
        // by a space for each member. When the cursor sits at the end (newStart equals the
        // length), the span is appended instead.
        RxBus.instance().registerRxBus(this, 2) { list: List<GroupMemberModel> ->
            val start = findViewById<CustomEditView>(R.id.vEtMessage).selectionStart
            val text = findViewById<CustomEditView>(R.id.vEtMessage).editableText
            if (start > 0) {
                text.delete(start - 1, start)
            }
            for (member in list) {
                val user = member.user
                mAitManager.insertAitMember(user.id.toString(), user.realName)
                val spannableString = methodContext.newSpannable(User(user.peerId.toString(), user.name))
                val newStart = findViewById<CustomEditView>(R.id.vEtMessage).selectionStart
                if (newStart >= 0 && newStart < text.length) {
                    text.insert(newStart, spannableString)
                    text.insert(newStart + spannableString.length, " ")
                } else {
                    text.append(spannableString).append(" ")
                }

            }
        }

        // Records every member under the title "所有人" but inserts one span with id "-1".
        RxBus.instance().registerRxBus(this, 59) { list: List<GroupMemberModel> ->
            for (member in list) {
                val user = member.user
                mAitManager.insertAitMember(user.id.toString(), "所有人")
            }

            val start = findViewById<CustomEditView>(R.id.vEtMessage).selectionStart
            val text = findViewById<CustomEditView>(R.id.vEtMessage).editableText
            if (start > 0) {
                text.delete(start - 1, start)
            }
            val user = User("-1", "所有人")
            val newStart = findViewById<CustomEditView>(R.id.vEtMessage).selectionStart
            val spannableString = methodContext.newSpannable(user)
            if (newStart >= 0 && newStart < text.length) {
                text.insert(newStart, spannableString)
                text.insert(newStart + spannableString.length, " ")
            } else {
                text.append(spannableString).append(" ")
            }
        }

        RxBus.instance().registerRxBus(this, 71) { entity: String ->
            contentDec = entity
        }

        //转发
        RxBus.instance().registerRxBus(this, 1) { recentInfoList: List<RecentInfo> ->
            //单个 消息
            if (mMessageAdapter.isOptionSingleMsg) {
                recentInfoList.forEach {
                    MsgHelper.instance().sendRepeat(it.sessionKey, mMessageAdapter.curOptionMsg)
                    if (contentDec.isNotEmpty()) {
                        val textMessage = TextMessage()
                        textMessage.content = contentDec
                        MsgHelper.instance().sendRepeat(it.sessionKey, textMessage)
                    }
                }
            } else {//多选
                val selectedMsg = mMessageAdapter.datas.filterIsInstance<MessageEntity>().filter { it.isSelected == 1 }.toMutableList()
                when (turnType) {
                    0 -> {
                        if (contentDec.isNotEmpty()) {
                            val textMessage = TextMessage()
                            textMessage.content = contentDec
                            selectedMsg.add(textMessage)
                        }
                        MsgHelper.instance().sendRepeatFRecent(selectedMsg, recentInfoList)
                    }
                    1 -> {
                        val chatRecord = ChatRecordEntity()
                        chatRecord.msgids = CommonUtils.listToString(selectedMsg.map { it.msgId.toString() })
                        chatRecord.type = type
                        chatRecord.fromid = LoginHelper.instance().id
                        chatRecord.sessonid = peerId.toString()
                        val fromName = loginUser?.name
                        // Single chats are titled "<header title>和<login name>的聊天记录", and groups
                        // use the header title alone.
                        chatRecord.title = if (type == 1) (mHeaderLayout?.title ?: "") + "和$fromName" + "的聊天记录" else (mHeaderLayout?.title ?: "")
                        // Up to four preview lines of the form "name:content", with quoted
                        // messages shown as "[回复消息]".
                        chatRecord.contents = selectedMsg.take(4).mapIndexed { index: Int, messageEntity: MessageEntity ->
                            if (index < 4) {
                                if (messageEntity is QuoteMessage) {
                                    messageEntity.fromName + ":[回复消息]"
                                } else {
                                    messageEntity.fromName + ":" + messageEntity.messageDisplay
                                }
                            } else {
                                null
                            }
                        }.filterNotNull()
                        val messsage = ChatRecordMesssage.buildForSend(chatRecord, loginUser, peerEntity)
                        recentInfoList.forEach {
                            MsgHelper.instance().sendRepeat(it.sessionKey, messsage)
                            if (contentDec.isNotEmpty()) {
                                val textMessage = TextMessage()
                                textMessage.content = contentDec
                                MsgHelper.instance().sendRepeat(it.sessionKey, textMessage)
                            }
                        }
                    }
                }
                onTvLeftClick()
            }
        }

        RxBus.instance().registerRxBus(this, 45) { collect: CollectModel ->
            when (collect.msgType?.toInt()) {
                1, 17 -> {//文本
                    val message = TextMessage.buildForSend(collect.content, loginUser, peerEntity)
                    MsgHelper.instance().sendMsg(message)
                }
                3, 19 -> {//网页
                    val message = LinkMessage.buildForSend(Gson().fromJson(collect.content, LinkEntity::class.java), loginUser, peerEntity)
                    MsgHelper.instance().sendMsg(message)
                }
                6, 22 -> {//图片
                    val message = ImageMessage.buildForSend(collect.content, "", loginUser, peerEntity)
                    MsgHelper.instance().sendMsg(message)
                }
                4, 20 -> {//聊天记录
                    val messsage = ChatRecordMesssage.buildForSend(Gson().fromJson(collect.content, ChatRecordEntity::class.java), loginUser, peerEntity)
                    MsgHelper.instance().sendMsg(messsage)
                }
                11 -> {
                }
            }
        }
    }

    /**
     * Pads the list bottom by the reply bar height plus the x6 dimension, only while the padding
     * is 0, so repeated calls do not add more. Hiding clears the padding only after the bar is
     * GONE.
     */
    fun showReply(isShow: Boolean) {
        if (isShow) {
            if (vReply.visibility == View.VISIBLE) {
                val height: Int = vReply.height
                if (vRvMessage.paddingBottom == 0) {
                    vRvMessage.setPadding(0, 0, 0, height + BaseUtils.getDimen(R.dimen.x6))
                }

                scrollToBottom()
            }
        } else {
            if (vReply.visibility == View.GONE && vRvMessage.paddingBottom != 0) {
                vRvMessage.setPadding(0, 0, 0, 0)
            }
        }

    }

    fun getVWidgetAddition(): AdditionWidget? {
        return vWidgetAddition
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The addition widget gets the result first, ahead of the base class.
        getVWidgetAddition()?.onActivityResult(this, requestCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When connected with unread messages, the list is redrawn and scrolled down. The
     * loadExceptOnce block re-initialises and re-logs in a disconnected service, if the network is
     * available, or otherwise sends a heartbeat.
     */
    override fun onResume() {
        super.onResume()
        //刷新界面，如果有未读数据
        if (IMClient.getInstance().isConnected(imServiceConnector)) {
            handleUnreadMsgs()
        }
        loadExceptOnce("message_3") {
            if (!IMClient.getInstance().isConnected(imServiceConnector)) {
                CommonApp.initIMService()
                if (NetworkUtil.isNetWorkAvalible(this)) {
                    IMLoginManager.instance().relogin()
                }
            } else {
                IMHeartBeatManager.instance().sendHeartBeatPacket()
            }
        }
    }

    private fun handleUnreadMsgs() {
        val unReadCnt = IMClient.getInstance().findUnread(imServiceConnector, currentSessionKey)
        if (null != unReadCnt && unReadCnt.unReadCnt > 0) {
            mMessageAdapter.notifyDataX()
            scrollToBottom()
        }
    }

    /**
     * Clears the IM singleton listeners and the static image list so they do not outlive this
     * screen.
     */
    override fun onDestroy() {
        historyTimes = 0
        EventBus.getDefault().unregister(this)
        mMessageAdapter.clear()
        ImageMessage.clearImageMessageList()
        IM.getInstance().setOnContactClickListener(null)
        IM.getInstance().setOnReadClickListener(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first leaves multi-select, then lets PanelSwitchHelper close an open panel or
        // keyboard. Only then does the screen close.
        if (mMessageAdapter.isMultSelect) {
            onTvLeftClick()
            return
        }
        //并不会结束当前页面
        if (mPanelSwitchHelper.hookSystemBackByPanelSwitcher()) {
            return
        }
        super.onBackPressed()
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        when (motionEvent?.action) {
            // Any touch-down stops auto-scrolling and lifting the finger re-enables it; other
            // actions leave the flag unchanged.
            MotionEvent.ACTION_DOWN -> this.isToBottom = false
            MotionEvent.ACTION_UP -> this.isToBottom = true
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * If the target is not loaded yet, refresh(true) fetches an older page and calls back here.
     * When history runs out, refresh returns without calling back and msgId stays set.
     */
    private fun location() {
        if (msgId != -1) {

            val msgList = mMessageAdapter.datas
            val item = msgList.find { it is MessageEntity && it.msgId == msgId }
            val index = msgList.indexOf(item)
            if (index == -1) {
                refresh(true)
                return
            }
            msgId = -1
            vRvMessage.scrollToPosition(index)
        }
    }

    override fun isHideSoft(): Boolean {
        return false
    }


    companion object {
        private const val TAG = "XMessageAct"

        /**
         * The type is taken from the key prefix, so "2_88" gives 2, and a missing or non-numeric
         * prefix gives 1. The search message id is added only when one is passed.
         */
        fun start(ctx: AbsActivity, sessionKey: String?, msgId: Int? = null) {
            val intent = Intent(ctx, MessageAct::class.java)
            intent.putExtra("chat_session_key", sessionKey)
            intent.putExtra("chat_type_key", sessionKey?.substringBefore("_")?.toIntOrNull()
                    ?: 1)
            msgId?.let {
                intent.putExtra("key_search_msg_id", it)
            }
            ctx.startActivity(intent)
        }
    }
}
