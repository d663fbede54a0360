/*
 * Feeds a chat screen's RecyclerView through MultiClazzAdapter, whose shared datas list mixes Int
 * timestamps, shown as time bubbles, with MessageEntity subclasses that are routed by class and
 * display code to the sub-adapters registered in initAdapters. History pages are sorted and
 * prepended by loadHistoryList, new messages are appended by addItem, and later copies of a
 * message replace the shown one through updateItemState or updateMy. A long press ends in
 * showMsgPopWindow, whose menu either edits datas directly, calls IMClient, or passes the message
 * to callbacks the host registers beforehand through the setX methods. Most changes end in a full
 * notifyDataSetChanged or notifyDataX rather than a ranged notification.
 */
package com.oa.message.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.effective.android.panel.PanelSwitchHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupType
import com.oa.message.R
import com.oa.message.activity.MessageRepeatAct
import com.oa.message.adapter.msg.AtMsgAdapter
import com.oa.message.adapter.msg.AudioMsgAdapter
import com.oa.message.adapter.msg.ChatRecordMsgAdapter
import com.oa.message.adapter.msg.FileMsgAdapter
import com.oa.message.adapter.msg.GroupNoticeMsgAdapter
import com.oa.message.adapter.msg.ImageMsgAdapter
import com.oa.message.adapter.msg.LinkMsgAdapter
import com.oa.message.adapter.msg.NotifyMsgAdapter
import com.oa.message.adapter.msg.QuoteMsgAdapter
import com.oa.message.adapter.msg.RevokeAdapter
import com.oa.message.adapter.msg.SuperMsgAdapter
import com.oa.message.adapter.msg.TextMsgAdapter
import com.oa.message.adapter.msg.TimeBubbleAdapter
import com.oa.message.utils.MsgHelper
import com.oa.message.widget.MsgOptionPopWindow
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.Logger
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.recyclerview.adapter.MultiClazzAdapter
import java.util.Collections
import java.util.Comparator
import zcim.lib.DB.entity.GroupEntity
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.PeerEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.AtApointMessage
import zcim.lib.imservice.entity.AudioMessage
import zcim.lib.imservice.entity.ChatRecordMesssage
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.GroupNoticeMessage
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.imservice.entity.MixMessage
import zcim.lib.imservice.entity.NotifyMessage
import zcim.lib.imservice.entity.QuoteMessage
import zcim.lib.imservice.entity.RevokeMessage
import zcim.lib.imservice.entity.SuperMessage
import zcim.lib.imservice.entity.TextMessage
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.imservice.manager.IMMessageManager
import zcim.lib.imservice.manager.IMSessionManager
import zcim.lib.utils.DateUtil

/**
 * 消息适配器
 */
open class MessageAdapter(val ctx: AbsActivity, val sessionKey: String?) : MultiClazzAdapter() {
    /**
     * 群组成员数
     */
    var groupCount: Int = 0
    /**
     * Set only by setSelectMult; while true, showMsgPopWindow returns without opening a menu.
     */
    var isMultSelect: Boolean = false
    /**
     * 对方ID和私聊还是群聊
     */
    val peerId: Int by lazy { sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1 }

    /**
     * sessionKey is split at its first underscore: the text before it becomes sessionType (1 if
     * null or not numeric) and the text after it becomes peerId (-1 likewise), so "2_305" gives
     * type 2 and peer 305.
     */
    val sessionType: Int by lazy { sessionKey?.substringBefore("_")?.toIntOrNull() ?: 1 }

    /**
     * 是否是消息助手
     */
    var isHideUnRead: Boolean = false

    /**
     * Set to the pressed message inside the menu click handler, before the chosen action runs;
     * isOptionSingleMsg becomes false after 多选 and true after 转发.
     */
    var curOptionMsg: MessageEntity? = null
    var isOptionSingleMsg = true

    /**
     * Connector handed to every IMClient call in this adapter.
     */
    private val imServiceConnector by lazy { IM.getInstance().imServiceConnector }
    /**
     * Stays null until setImService is called; it is passed to RevokeMessage.buildForSend when a
     * message is revoked.
     */
    private var loginUser: UserEntity? = null

    /**
     * 登录用户的Id
     */
    private val loginId: Int by lazy {
        // Falls back to -1 when no user is logged in; it is compared with fromId to decide the
        // sending side and with peerId for isMyHelper.
        LoginHelper.instance()?.getUser()?.idInt ?: -1
    }
    /**
     * Written by setGroupInfo, and overwritten by loadHistoryList with a fresh lookup by peerId.
     */
    var mGroupEntity: GroupEntity? = null
    /**
     * When attached and not in its reset state, showMsgPopWindow opens no menu.
     */
    private var mPanelSwitchHelper: PanelSwitchHelper? = null

    /**
     * 收藏回调
     */
    private var collect: ((MessageEntity) -> Unit)? = null

    /**
     * 回复回调
     */
    private var replyClick: ((MessageEntity) -> Unit)? = null

    /**
     * 存云回调
     */
    private var cloud: ((MessageEntity) -> Unit)? = null

    /**
     * 撤回消息
     */
    private var optionRevoke: ((MessageEntity) -> Unit)? = null

    /**
     * 删除消息
     */
    private var optionDelete: ((MessageEntity) -> Unit)? = null

    /**
     * 多选处理
     */
    private var optionRepeat: (() -> Unit)? = null
    /**
     * Set by setPeer and used only when building a RevokeMessage.
     */
    private var peerEntity: PeerEntity? = null

    /**
     * Computing isHideUnRead forces the lazy peerId and sessionType from sessionKey; initAdapters
     * is open and runs from this constructor, so an override runs before a subclass's own
     * properties are initialised.
     */
    init {
        isHideUnRead = MsgHelper.instance().isMsgHelper(peerId, sessionType)
        initAdapters()
    }

    /**
     * set 对方更新
     * @param entity PeerEntity
     */
    fun setPeer(entity: PeerEntity?) {
        this.peerEntity = entity
    }

    /**
     * Leaving multi-select resets isSelected to 0 on every MessageEntity in datas; entering it
     * keeps existing flags, so the message flagged by 多选 stays selected.
     */
    fun setSelectMult(isSelected: Boolean) {
        isMultSelect = isSelected
        if (isSelected == false) {
            datas.forEach {
                if (it is MessageEntity) {
                    it.isSelected = 0
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Scans from index 0 and returns the first MessageEntity, skipping leading time bubbles;
     * returns null when datas is empty or holds only Ints.
     */
    fun getTopMsgEntity(): MessageEntity? {
        if (datas.size <= 0) {
            return null
        }
        datas.forEach {
            if (it is MessageEntity) {
                return it
            }
        }
        return null
    }

    /**
     * 更新消息已读状态
     * @param entity MessageEntity
     */
    fun notifyRead(entity: MessageEntity?) {
        if (entity == null) return
        // Matches by msgId and copies the read state onto the displayed instance; the list is
        // refreshed even when nothing matches.
        val tmp = datas.find {
            it is MessageEntity && it.msgId == entity.msgId
        }
        if (tmp != null && tmp is MessageEntity) {
            tmp.setRead(entity.getRead())
        }
        notifyDataSetChanged()
    }

    fun setImService(loginUser: UserEntity) {
        this.loginUser = loginUser
    }

    fun setGroupInfo(groupEntity: GroupEntity?) {
        this.mGroupEntity = groupEntity
        // Member count is the comma-separated user list size minus one, so "3,8,12" gives 2; a
        // null group or list gives 5 - 1 = 4.
        groupCount = (groupEntity?.getUserList()?.split(",")?.size ?: 5) - 1
        notifyDataSetChanged()
    }

    /**
     * 加载历史数据
     *
     * @param historyList
     */
    fun loadHistoryList(historyList: List<MessageEntity>?) {
        // The group is looked up again by peerId here instead of reusing what setGroupInfo stored.
        mGroupEntity = IMGroupManager.instance().findGroup(peerId)
        groupCount = (mGroupEntity?.getUserList()?.split(",")?.size
                ?: 5) - 1
        if (historyList != null && historyList.size > 0) {
            // Sorts the caller's list in place, oldest first, using MessageTimeComparator.
            Collections.sort(historyList, MessageTimeComparator())

            // lastTime starts at 0, so the first message is tested against 0 by
            // DateUtil.needDisplayTime.
            var lastTime = 0
            val newList = mutableListOf<Any>()
            for (entity in historyList) {
                if (entity.getDisplayType() == 1) {
                    entity.setGIfEmo(false)
                }
                // A bubble carrying the message's created time goes before it when needed; because
                // lastTime is also updated after every message, the gap checked is between
                // consecutive messages, not since the last bubble.
                if (DateUtil.needDisplayTime(lastTime, entity.getCreated())) {

                    lastTime = entity.getCreated()
                    newList.add(lastTime)


                }
                //混合消息打平
                if (entity.getDisplayType() == 4) {
                    // A display type 4 entity is cast to MixMessage and only the elements of its
                    // msgList are added; the MixMessage itself is not stored in datas.
                    val mixMessage = entity as MixMessage
                    newList.addAll(mixMessage.msgList)
                } else {
                    newList.add(entity)
                }
                lastTime = entity.getCreated()
            }

            if (newList.isNotEmpty()) {
                // The whole batch is inserted at index 0 so the older page sits above the messages
                // already shown.
                datas.addAll(0, newList)
                notifyDataX()
            }
            // Registers images across all of datas, not only the new batch.
            getImageList()
        }
    }

    /**
     * 添加图片到图片列表
     */
    private fun getImageList() {
        // Walks datas from the last index down to 0 and passes every ImageMessage to
        // ImageMessage.addToImageMessageList; repeated calls pass the same messages again.
        datas.indices.reversed().forEach { index ->
            val any = datas[index]
            if (any is ImageMessage) {
                ImageMessage.addToImageMessageList(any)
            }
        }

    }

    fun addItem(msg: MessageEntity) {
        if (msg.getDisplayType() == 1) {
            msg.setGIfEmo(false)
        }
        // Only the last item in datas is checked: a bubble is added when it is a MessageEntity and
        // needDisplayTime allows it, no bubble when it is an Int, and an empty list always gets a
        // bubble with the new message's time.
        var lastTime: Any = 0
        val time = msg.getCreated()
        if (itemCount > 0) {
            val tmpEntity = datas[itemCount - 1]
            if (tmpEntity is MessageEntity) {
                if (DateUtil.needDisplayTime(tmpEntity.getCreated(), time)) {
                    lastTime = time

                    datas.add(lastTime)
                }
            }
        } else {
            datas.add(time)
        }

        // Mix messages are flattened as in loadHistoryList; the image registration below only
        // checks msg itself, not the elements of msgList.
        if (msg.getDisplayType() == 4) {
            val mixMessage = msg as MixMessage
            datas.addAll(mixMessage.msgList)
        } else {
            datas.add(msg)
        }
        if (msg is ImageMessage) {
            ImageMessage.addToImageMessageList(msg)
        }
        Logger.d("#messageAdapter#addItem")
        notifyDataSetChanged()
    }

    /**
     * The position argument is not used; the message is saved through IMClient and the whole list
     * refreshed.
     */
    fun updateItemState(position: Int, messageEntity: MessageEntity) {
        IMClient.getInstance().insertOrUpdateMessage(imServiceConnector, messageEntity)
        notifyDataSetChanged()
    }

    /**
     * 更新消息状态
     *
     * @param messageEntity
     */
    fun updateItemState(messageEntity: MessageEntity) {
        // Scans from the end toward index 1 and replaces the first match only: an image by local
        // id, a file by id or else by an equal non-empty deleteTag, a revoke by msgId, and any
        // other message by both id and msgId. Every ImageMessage passed before the match is
        // registered again.
        val guId = messageEntity.id
        val msgId = messageEntity.msgId
        loop@ for (index in datas.size - 1 downTo 1) {
            val entity = datas[index]
            if (entity is MessageEntity) {
                if (entity is ImageMessage) {
                    ImageMessage.addToImageMessageList(entity as ImageMessage)
                }
                when {
                    entity is ImageMessage && entity.id == guId -> {
                        messageEntity.setMsgId(msgId)
                        datas[index] = messageEntity
                        break@loop
                    }
                    entity is FileMessage && messageEntity is FileMessage -> {
                        val fileMessage: FileMessage = entity as FileMessage
                        if (fileMessage.id == guId) {
                            messageEntity.setMsgId(msgId)
                            datas[index] = messageEntity
                            break@loop
                        } else {
                            val deleteTag = fileMessage.deleteTag
                            if (deleteTag.length > 0 && fileMessage.deleteTag == messageEntity.deleteTag) {
                                messageEntity.setMsgId(msgId)
                                // A file matched by deleteTag is moved to the end of datas instead
                                // of being replaced in place.
                                datas.remove(entity)
                                datas.add(messageEntity)
                                break@loop
                            }
                        }
                    }
                    messageEntity is RevokeMessage && entity.msgId == msgId -> {
                        // The revoke entity takes the displayed entity's local id, so later
                        // lookups by id still find it.
                        messageEntity.setId(entity.getId())
                        datas[index] = messageEntity
                        break@loop
                    }
                    entity.id == guId && entity.msgId == msgId -> {
                        datas[index] = messageEntity
                        break@loop
                    }
                }
            }

        }
        notifyDataSetChanged()
    }

    /**
     * 更新我的消息
     * @param messageEntity MessageEntity
     */
    fun updateMy(messageEntity: MessageEntity) {
        // Adds only when no item has the same msgId; it uses the inherited add, so unlike addItem
        // it inserts no time bubble and does not flatten mix messages.
        val msgId = messageEntity.msgId
        val tmp = datas.find { (it is MessageEntity) && it.msgId == msgId }
        if (tmp == null) {
            add(messageEntity)
            notifyDataSetChanged()
        }
    }

    open fun initAdapters() {
        // Int items render as time bubbles; each message class is registered with a negative and a
        // positive code, SuperMessage with four such pairs, and RevokeAdapter is the only
        // sub-adapter built without this adapter.
        this.register(Int::class.javaObjectType, TimeBubbleAdapter())
        this.register(listOf(-1001, 1001), TextMessage::class.java, TextMsgAdapter(ctx, this)) // 1001 或 -1001
        this.register(listOf(-1002, 1002), ImageMessage::class.java, ImageMsgAdapter(ctx, this))
        this.register(listOf(-1003, 1003), AudioMessage::class.java, AudioMsgAdapter(ctx, this))
        this.register(listOf(-1004, 1004), ChatRecordMesssage::class.java, ChatRecordMsgAdapter(ctx, this))
        this.register(listOf(-1005, 1005), GroupNoticeMessage::class.java, GroupNoticeMsgAdapter(ctx, this))
        this.register(listOf(-1006, 1006), FileMessage::class.java, FileMsgAdapter(ctx, this))
        this.register(listOf(-1007, 1007), NotifyMessage::class.java, NotifyMsgAdapter(ctx, this))
        this.register(listOf(-1008, 1008), RevokeMessage::class.java, RevokeAdapter(ctx))
        this.register(listOf(-1009, 1009), AtApointMessage::class.java, AtMsgAdapter(ctx, this))
        this.register(listOf(-1010, 1010), LinkMessage::class.java, LinkMsgAdapter(ctx, this))
        this.register(listOf(-1011, 1011, -1012, 1012, -1013, 1013, -1100, 1100), SuperMessage::class.java, SuperMsgAdapter(ctx, this))
        //回复
        this.register(listOf(-1014, 1014), QuoteMessage::class.java, QuoteMsgAdapter(ctx, this))
    }

    //点击重发消息
    fun reSendMsg(mMsgInfo: MessageEntity, position: Int) {
        // The checks below use the display type read before the dialog opens: type 3 with fewer
        // than 4 entries in getSendContent cancels quietly, and type 2 without an image path shows
        // a toast and cancels.
        val mDisplayType = mMsgInfo.getDisplayType()
        PromptDialog(ctx).setContent("重新发送该消息?")
            .setRight("重发")
            .setLeft("取消")
            .setRightListener {
                try {
                    when (mDisplayType) {
                        1, 3 -> {
                            if (mMsgInfo.getDisplayType() == 3 && mMsgInfo.getSendContent().size < 4) {
                                return@setRightListener
                            }
                        }
                        2 -> {
                            Logger.info("pic#resend")
                            if (TextUtils.isEmpty((mMsgInfo as ImageMessage).getPath())) {
                                ToastUtils.showToast(BaseUtils.getString(R.string.image_path_unavaluable))
                                return@setRightListener
                            }
                        }
                        else -> {
                        }
                    }
                    // Status is set to 1 and the item is removed at position and re-appended
                    // through addItem, so it moves to the bottom; it is resent only if IMClient
                    // reports a connection, and any exception is only logged, leaving earlier list
                    // changes in place.
                    mMsgInfo.setStatus(1)
                    datas.removeAt(position)
                    addItem(mMsgInfo)
                    if (IMClient.getInstance().isConnected(imServiceConnector)) {
                        IMClient.getInstance().resendMessage(imServiceConnector, mMsgInfo)
                    }
                } catch (e: Exception) {
                    Logger.info("chat#exception:$e")
                }
            }.show()
    }

    fun attachPanelSwitchHelper(helper: PanelSwitchHelper) {
        this.mPanelSwitchHelper = helper
    }


    /**
     * 展示消息操作的布局
     * @param view View
     * @param mMsgInfo MessageEntity
     * @param pos Int
     */
    fun showMsgPopWindow(view: View, mMsgInfo: MessageEntity, pos: Int) {
        // No menu opens while an attached panel helper is not in its reset state.
        mPanelSwitchHelper?.let {
            if (!it.isResetState) {
                return@showMsgPopWindow
            }
        }
        if (isMultSelect) {
            return
        }
        // isSend picks the popup background and, through showInfo, the offered items.
        val isSend = mMsgInfo.fromId == loginId
        val popWindow = MsgOptionPopWindow(ctx)
        popWindow.setBgColor(isSend)
        // Each action is chosen by the clicked item's text, so these strings must equal the ones
        // MsgOptionPopWindow shows.
        popWindow.setonItemClickListener { _, _, model ->
            this.curOptionMsg = mMsgInfo
            when (model.content) {
                "复制" -> {
                    onCopy(mMsgInfo);
                }
                "收藏" -> {
                    collect?.invoke(mMsgInfo)
                }
                "多选" -> {
                    isOptionSingleMsg = false
                    mMsgInfo.isSelected = 1
                    setSelectMult(true)
                    optionRepeat?.invoke()
                }
                "转发" -> {
                    isOptionSingleMsg = true
                    val msgDisplay = mMsgInfo.getMessageDisplay()
                    // getMessageDisplay is unwrapped with !!, so a null display throws here.
                    MessageRepeatAct.start(ctx, msgDisplay!!, 0)
                }
                "回复" -> {
                    replyClick?.invoke(mMsgInfo)
                }
                "撤回" -> {
                    //超过3分钟不能撤回
                    if (overThreeMin(mMsgInfo)) {
                        val revoke = RevokeMessage.buildForSend(mMsgInfo, loginUser, peerEntity)
                        MsgHelper.instance().sendMsg(revoke, 1)
                    } else {
                        ToastUtils.showToast("消息已超过三分钟，不能撤回")
                    }
                }
                "删除" -> {
                    //前面的时间条一并删除
                    if (pos > 0 && pos < datas.size && datas[pos - 1] is Int) {
                        remove(pos - 1)
                    }
                    remove(mMsgInfo)
                    notifyDataSetChanged()
                    RxBus.instance().post(42, 1)
                    IMClient.getInstance().deleteMsg(imServiceConnector, sessionKey, mMsgInfo.getMsgId().toString())
                    if (mMsgInfo.getStatus() == 3) {
                        val list = listOf(mMsgInfo.getMsgId())
                        IMClient.getInstance().removeMessages(imServiceConnector, peerId, sessionType, list)
                    }
                    IMSessionManager.instance().updateLastMsgSession(mMsgInfo)
                    IMMessageManager.instance().stopUpFile(mMsgInfo)
                }
                "存到云盘" -> {
                    cloud?.invoke(mMsgInfo)
                }
            }
            popWindow.dismiss()
        }
        // True when the chat's peer is the logged-in user.
        val isMyHelper = peerId == loginId
        // Anchored to the pressed view and destroyed on dismiss, so every long press builds a new
        // MsgOptionPopWindow.
        XPopup.Builder(ctx)
            .popupType(PopupType.AttachView)
            .borderRadius(5f)
            .isLightStatusBar(true)
            .hasShadowBg(false)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .atView(view)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(popWindow)
        popWindow.showInfo(mMsgInfo, isSend, isMyHelper)
    }

    //三分钟之内可以撤回
    private fun overThreeMin(msg: MessageEntity): Boolean {
        // The current time is taken in seconds, so getCreated is compared as seconds: a message
        // created 600 s ago gives 10.0 and returns false, one created exactly 180 s ago gives 3.0
        // and returns true.
        val time = System.currentTimeMillis() / 1000
        val distance = (time.toDouble() - msg.getCreated()) / 60
        return !(distance > 3.0)
    }


    /**
     * 设置收藏回调
     * @param onclick 收藏回调
     */
    fun setCollect(onclick: ((MessageEntity) -> Unit)? = null) {
        // A callback that is never set, or set to null, makes its menu action do nothing.
        this.collect = onclick
    }

    fun setReplyClick(onclick: (MessageEntity) -> Unit) {
        this.replyClick = onclick
    }

    fun setCloud(onclick: ((MessageEntity) -> Unit)? = null) {
        this.cloud = onclick
    }

    fun setOptionRevoke(onclick: ((MessageEntity) -> Unit)? = null) {
        this.optionRevoke = onclick
    }

    fun setoptionDelete(onclick: ((MessageEntity) -> Unit)? = null) {
        this.optionDelete = onclick
    }

    fun setOptionRepeat(onclick: (() -> Unit)? = null) {
        this.optionRepeat = onclick
    }

    private fun onCopy(messageEntity: MessageEntity) {
        try {
            // Links copy their url, @ messages their parsed content, quotes text chosen by
            // sendMsgType, and other messages getContent; any exception is logged and nothing is
            // copied.
            val clip = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager // 获取剪切板
            // HONEYCOMB (API 11) 及以上
            if (Build.VERSION.SDK_INT >= 11) {
                var clipData: ClipData
                when (messageEntity) {
                    is LinkMessage -> {
                        val entity = (messageEntity as LinkMessage).fromJson()
                        clipData = ClipData.newPlainText("data", entity.url)
                    }
                    is AtApointMessage -> {//复制消息
                        val apoint = messageEntity.fromAtJson((messageEntity as AtApointMessage).content)
                        clipData = ClipData.newPlainText("data", apoint?.content)
                    }
                    is QuoteMessage -> {//复制回复
                        val entity = (messageEntity as QuoteMessage).fromJson()
                        var s: String? = null
                        when (entity?.sendMsgType) {
                            1 -> {
                                // In branches 1 to 3 entity is non-null, because a null entity
                                // gives a null sendMsgType, which falls to else.
                                s = entity!!.getQuoteMsg()
                            }
                            2 -> {
                                val atApointEntity = entity!!.fromAtJson()
                                if (atApointEntity != null) {
                                    s = atApointEntity.content
                                }
                            }
                            3 -> {
                                val linkEntity = entity!!.fromLinkJson()
                                s = linkEntity.url
                            }
                            else -> {
                                s = ""
                            }
                        }
                        clipData = ClipData.newPlainText("data", s)
                    }
                    else -> {
                        clipData = ClipData.newPlainText("data", messageEntity.getContent())
                    }
                }
                // 将ClipData内容放到系统剪贴板里。
                clip.setPrimaryClip(clipData)
            } else {
                // Below API 11 the raw content is set through the older text property.
                clip.text = messageEntity.getContent()
            }

        } catch (e: Exception) {
            Logger.info(e.message)
        }
    }

    /**
     * 消息排序，按照消息的时间排序
     */
    class MessageTimeComparator : Comparator<MessageEntity> {
        /**
         * A null lhs sorts first and a null rhs last; equal created times fall back to msgId, so
         * created 100 with msgId 7 against 100 with 5 gives 2 and lhs sorts after.
         */
        override fun compare(lhs: MessageEntity?, rhs: MessageEntity?): Int {
            if (lhs == null) {
                return -1
            }
            if (rhs == null) {
                return 1
            }
            val result: Int
            result = if (lhs.getCreated() == rhs.getCreated()) {
                lhs.getMsgId() - rhs.getMsgId()
            } else {
                lhs.getCreated() - rhs.getCreated()
            }
            return result
        }
    }

}
