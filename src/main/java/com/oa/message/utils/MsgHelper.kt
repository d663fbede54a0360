/*
 * Helper singleton that sits between the chat screens and the IM client. It builds outgoing
 * messages from text input, resends or forwards stored messages, opens or downloads file
 * attachments, fetches link previews and answers questions about peers, such as whether an id is a
 * helper bot or the logged-in user. Sends go through sendMsg or sendBase to IMClient or
 * IMMessageManager and are echoed on RxBus. Forwarding walks targets and messages one at a time
 * through the counters recentLen and len, and saving a file to the cloud drive sets isSaveCloud so
 * that a later download callback (downUpCloud or downFileUpCloud) finishes the job; since one
 * instance is shared, every caller shares these counters and flags.
 */
package com.oa.message.utils

import android.text.TextUtils
import android.widget.ImageView
import com.luck.picture.lib.entity.LocalMedia
import com.oa.message.MessageAct
import com.oa.message.R
import com.oa.message.activity.JoinGroupAct
import com.oa.message.activity.ScanningLoginAct
import com.oa.message.adapter.MessageAdapter
import com.oa.message.model.QRModel
import com.oa.message.widget.CustomEditView
import com.oa.message.widget.aitkot.User
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.application.CommonApp
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.service.DownloadService
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewAct
import de.greenrobot.event.EventBus
import java.io.File
import java.util.regex.Pattern
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.PeerEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.entity.AtApointEntity
import zcim.lib.imservice.entity.AtApointMessage
import zcim.lib.imservice.entity.AudioMessage
import zcim.lib.imservice.entity.ChatRecordMesssage
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.entity.LinkEntity
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.imservice.entity.QuoteMessage
import zcim.lib.imservice.entity.RecentInfo
import zcim.lib.imservice.entity.RevokeMessage
import zcim.lib.imservice.entity.SuperMessage
import zcim.lib.imservice.entity.TextMessage
import zcim.lib.imservice.event.FileDownEvent
import zcim.lib.imservice.event.MessageEvent
import zcim.lib.imservice.manager.IMLoginManager
import zcim.lib.imservice.manager.IMMessageManager
import zcim.lib.imservice.manager.IMSessionManager
import zcim.lib.imservice.service.DownLoadFileService
import zcim.lib.imservice.support.IMServiceConnector
import zcim.lib.protobuf.helper.EntityChangeEngine

class MsgHelper {

    companion object {
        /**
         * Created on the first call to instance() and reused afterwards, so every field below is
         * process-wide state.
         */
        private val ins: MsgHelper by lazy { MsgHelper() }

        fun instance(): MsgHelper = ins
    }


    /**
     * Resolved lazily from IM on first use; every IMClient call in this class passes this same
     * connector.
     */
    private val imServiceConnector: IMServiceConnector by lazy {
        IM.getInstance().imServiceConnector
    }

    // 搜索聊天记录
    fun search(msg: MessageEntity, key: String, recentInfo: RecentInfo?): RecentInfo? {


        // Returns recentInfo filled from the match, or null. A chat-record message matches only if
        // its parsed title contains key, and then its title, id and time are copied in. Image and
        // audio messages never match. Every other type is not checked against key here and is
        // copied from its content. With a null recentInfo the result is null in every branch.
        when (msg) {
            is ChatRecordMesssage -> {

                // parseFromDB rebuilds the record from the stored row so that its entity title can
                // be read.
                val messsage = ChatRecordMesssage.parseFromDB(msg)
                val title = messsage.entity.title
                if (title.contains(key)) {
                    recentInfo?.run {
                        latestMsgData = messsage.entity.title
                        latestMsgId = messsage.msgId
                        updateTime = messsage.created
                    }
                    return recentInfo
                } else {
                    return null
                }
            }

            is ImageMessage, is AudioMessage -> {
                return null
            }

            else -> {

                recentInfo?.run {
                    latestMsgData = msg.content
                    latestMsgId = msg.msgId
                    updateTime = msg.created
                }
                return recentInfo
            }
        }

    }

    /**
     * Uses the same matching rule as search but returns the message itself: chat records by title,
     * image and audio never, anything else as it is.
     */
    fun searchOneChat(msg: MessageEntity, key: String): MessageEntity? {


        when (msg) {
            is ChatRecordMesssage -> {
                val title = ChatRecordMesssage.parseFromDB(msg).entity.title
                if (title.contains(key)) {
                    return msg
                } else {
                    return null
                }
            }

            is ImageMessage, is AudioMessage -> {
                return null
            }

            else ->
                return msg
        }

    }

    /**
     * Maps a peer id to a fixed display label, or null when the id is not a helper. The logged-in
     * user's own id is tested first, so it yields the personal-helper label, then the fixed ids
     * 6–9, 11–14 and 20. Id 10 is not listed here, although isMsgHelper treats it separately.
     */
    fun isMsgHelperName(peerId: Int): String? {
        val user = LoginHelper.instance().user

        return if (user != null && peerId == user.idInt) {
            "个人助手"
        } else if (peerId == 6) {
            "审核助手"
        } else if (peerId == 7) {
            "日程助手"
        } else if (peerId == 8) {
            "日报助手"
        } else if (peerId == 9) {
            "公司新闻"
        } else if (peerId == 11) {
            "采购助手"
        } else if (peerId == 12) {
            "CRM助手"
        } else if (peerId == 13) {
            "系统通知"
        } else if (peerId == 14) {
            "知识库助手"
        }else if(peerId==20){
            "入群审核"
        }
        else {
            null
        }
    }

    // 消息重发
    fun sendRepeat(sessionKey: String?, msg: MessageEntity?) {
        // Returns silently on a null message or a missing session key.
        if (msg == null || sessionKey.isNullOrEmpty()) return

        val entity = IMClient.getInstance().findPeerEntity(imServiceConnector, sessionKey)

        // With no peer nothing is sent: the user gets a toast, and the IM service is started again
        // if it is not connected, otherwise a relogin is requested. The caller has to retry
        // afterwards.
        entity ?: kotlin.run {
            ToastUtils.showToast("服务器已断开,重连中...")
            if (!IMClient.getInstance().isConnected(imServiceConnector)) {
                CommonApp.initIMService()
            } else {
                IMLoginManager.instance().relogin()
            }
            return
        }
        //发送文本
        when (msg) {
            is TextMessage -> {
                // Each branch builds a fresh outgoing message of the same type from the old one's
                // payload and the current login user, then sends it through sendMsg, which also
                // echoes it on RxBus. Types not listed are dropped without notice.
                val message = TextMessage.buildForSend(
                    msg.content,
                    loginUser, entity
                )

                sendMsg(message)


            }
            is ImageMessage -> {
                val imageMessage = ImageMessage.buildForSend(
                    msg.url, msg.path,
                    loginUser, entity
                )
                sendMsg(imageMessage)

            }

            is AudioMessage -> {
                val audioMessage = AudioMessage.buildForSend(
                    msg.audiolength, msg.audioPath,
                    loginUser, entity
                )
                sendMsg(audioMessage)

            }

            is ChatRecordMesssage -> {
                val chatRecord = ChatRecordMesssage.buildForSend(msg.entity, loginUser, entity)
                sendMsg(
                    chatRecord
                )
            }

            is LinkMessage -> {
                val chatRecord = LinkMessage.buildForSend(msg.entity, loginUser, entity)
                sendMsg(
                    chatRecord
                )
            }

            is FileMessage -> {
                val chatRecord = FileMessage.buildForSend(msg.entity, loginUser, entity)
                sendMsg(
                    chatRecord
                )
            }

            is SuperMessage -> {
                val chatRecord = SuperMessage.buildForSend(msg.entity, loginUser, entity)
                sendMsg(chatRecord)
            }

            is QuoteMessage -> {
                val chatRecord = QuoteMessage.buildForSend(msg.fromJson(), loginUser, entity)
                sendMsg(chatRecord)
            }
            is AtApointMessage -> {
                // An @-mention message is resent as a plain TextMessage carrying only its content,
                // so the mention list is not kept. If its JSON yields null, nothing is sent.
                val atEntity = msg.fromJson()
                atEntity?.let {
                   sendMsg(TextMessage.buildForSend(it.content, loginUser, entity))
                }

            }
        }

    }

    /**
     * Index into the target list during forwarding; because it is shared, a second forward started
     * before the first ends resets it.
     */
    private var recentLen = 0
    // 转发消息
    fun sendRepeatFRecent(msgList: List<MessageEntity>?, list: List<RecentInfo>?) {
        // Entry point for forwarding: resets the target counter, then sends every message to each
        // target in turn.
        if (list.isNullOrEmpty()) return
        recentLen = 0
        sendRepeatRecent(msgList, list)
    }

    /**
     * Advances only from the completion callback passed to sendRepeatFQue, so targets are handled
     * one after another. Example: 2 targets and 3 messages give 6 sendBase calls, three per
     * target, before recentLen reaches 2. If a target's message list is empty, sendRepeatFQue
     * returns without calling next and the chain stops there.
     */
    fun sendRepeatRecent(msgList: List<MessageEntity>?, list: List<RecentInfo>) {
        if (recentLen >= list.size) return
        sendRepeatFQue(list[recentLen].sessionKey, msgList) {
            recentLen++
            sendRepeatRecent(msgList, list)
        }
    }

    /**
     * Index of the next message for the current target; sendRepeatFQue resets it for each target.
     */
    private var len: Int = 0
    // 转发消息
    fun sendRepeatFQue(
        sessionKey: String?,
        list: List<MessageEntity>?,
        next: () -> Unit
    ) {
        // A null or empty list returns without calling next.
        if (list.isNullOrEmpty()) return
        len = 0
        sendRepeatQue(sessionKey, list, next)
    }

    fun sendRepeatQue(
        sessionKey: String?,
        list: List<MessageEntity>,
        next: () -> Unit
    ) {

        // Once every message for this target has been handled, control passes back through next.
        if (len >= list.size) {
            next()
            return
        }
        val msg = list[len]

        // An empty key ends the chain here without calling next.
        if (sessionKey.isNullOrEmpty()) return
        // entity may be null and is passed to the builders as it is.
        val entity = IMClient.getInstance().findPeerEntity(imServiceConnector, sessionKey)
        // Success and failure both advance len and recurse, so one failed send does not stop the
        // rest, and the next send starts only after the previous callback.
        val back = object : ReqCallBack<MessageEntity> {

            override fun onSuccess(model: MessageEntity) {
                len++
                sendRepeatQue(sessionKey, list, next)
            }

            override fun onFaild() {
                len++
                sendRepeatQue(sessionKey, list, next)
            }
        }
        // Same type mapping as sendRepeat, but through sendBase with the callback. Unknown types
        // and @-messages whose JSON yields null call onFaild directly so the chain still moves on.
        when (msg) {
            is TextMessage -> {

                val message = TextMessage.buildForSend(
                    msg.content,
                    loginUser, entity
                )
                sendBase(message, back)

            }
            is ImageMessage -> {
                val imageMessage = ImageMessage.buildForSend(
                    msg.url, msg.path,
                    loginUser, entity
                )
                sendBase(imageMessage, back)

            }

            is AudioMessage -> {
                val audioMessage = AudioMessage.buildForSend(
                    msg.audiolength, msg.audioPath,
                    loginUser, entity
                )
                sendBase(audioMessage, back)

            }

            is ChatRecordMesssage -> {
                val chatRecord = ChatRecordMesssage.buildForSend(msg.entity, loginUser, entity)
                sendBase(chatRecord, back)
            }

            is LinkMessage -> {
                val chatRecord = LinkMessage.buildForSend(msg.entity, loginUser, entity)
                sendBase(chatRecord, back)
            }

            is FileMessage -> {
                val chatRecord = FileMessage.buildForSend(msg.entity, loginUser, entity)
                sendBase(chatRecord, back)
            }

            is SuperMessage -> {
                val chatRecord = SuperMessage.buildForSend(msg.entity, loginUser, entity)
                sendBase(chatRecord, back)
            }

            is QuoteMessage -> {
                val chatRecord = QuoteMessage.buildForSend(msg.fromJson(), loginUser, entity)
                sendBase(chatRecord, back)
            }
            is AtApointMessage -> {
                val atEntity = msg.fromJson()
                atEntity?.let {
                    sendBase(TextMessage.buildForSend(it.content, loginUser, entity), back)
                } ?: back.onFaild()

            }
            else -> back.onFaild()
        }
    }


    /**
     * Hands the message to IMMessageManager with the callback, then posts it on RxBus with code 3,
     * the same code sendMsg uses.
     */
    fun sendBase(msg: MessageEntity, reqCallBack: ReqCallBack<MessageEntity>) {

        IMMessageManager.instance().sendBase(msg, reqCallBack)
        RxBus.instance().post(3, msg)
    }

    // 打开文件
    fun openMsgFile(ctx: AbsActivity, msg: FileMessage?, code: Int, isDown: Boolean = false) {
        // Tries the recorded real path first, then the file name under the download directory, and
        // opens the first file that exists; otherwise it starts a download tagged with code.
        if (msg == null) return
        val entity = msg.entity ?: return
        if (!entity.realPath.isNullOrEmpty()) {
            val realPath = entity.realPath!!
            if (BaseUtils.isFilePathExists(realPath)) {
                CommonUtils.openFile(ctx, File(realPath))
                return
            }
        }
        // localFilePath returns null when the name resolves outside Config.path, which skips this
        // shortcut.
        val path = localFilePath(entity.file_name)
        if (path != null && BaseUtils.isFilePathExists(path)) {
            CommonUtils.openFile(ctx, File(path))
            return
        }
        // A message with a url goes to DownloadService behind a progress dialog with 120; one
        // without goes to DownLoadFileService.
        if (!TextUtils.isEmpty(entity.url)) {
            ctx.show("下载中", 120)
            DownloadService.start(ctx, entity, code)
        } else {
            val url = entity.url
            // When isDown is set, entity status 1 makes the call show the dialog and return
            // without starting a service; any other status is set to 1 first, so a repeated call
            // returns early.
            if (url.isNullOrEmpty() && isDown) {
                if (entity.status == 1) {
                    ctx.show("下载中", 120)
                    return
                } else {
                    entity.status = 1
                }

            }
            DownLoadFileService.start(ctx, Config.path, msg, code)
        }
    }

    // 下载目录下的文件路径,超出下载目录时返回null
    private fun localFilePath(fileName: String?): String? {
        // Joins Config.path and fileName and keeps the result only if its canonical form lies
        // under the canonical download directory. Example: "a.txt" stays, while "../a.txt"
        // resolves to the parent and gives null. A null name is concatenated as the text "null",
        // and any exception from canonicalisation also gives null.
        val path = Config.path + fileName
        return try {
            val base = File(Config.path).canonicalFile
            val file = File(path).canonicalFile
            // The separator suffix stops a sibling directory whose name starts with the same text
            // from passing the prefix test.
            if (file.path.startsWith(base.path + File.separator)) path else null
        } catch (e: Exception) {
            null
        }
    }

    // 判断是否机器人
    fun isMsgHelper(peerId: Int, type: Int = 1, isFifterService: Boolean = false): Boolean {
        // Result: for id 10, true only when type is 1 and isFifterService is false; for the user's
        // own id and the fixed ids 6–9, 11–14 and 20, true only when type is 1; for every other
        // id, false. Examples: isMsgHelper(10, 1, true) is false, isMsgHelper(7, 2) is false and
        // isMsgHelper(7) is true.
        val isHelper: Boolean
        val isPeer: Boolean
        if (peerId == 10) {
            isPeer = false
            isHelper = if (isFifterService) {
                false
            } else if (type == 1) {
                true
            } else {
                false
            }
        } else {
            isPeer = true
            isHelper = if (LoginHelper.instance().user?.idInt == peerId) {
                true
            } else if (peerId == 6) {
                true
            } else if (peerId == 7) {
                true
            } else if (peerId == 8) {
                true
            } else if (peerId == 9) {
                true
            } else if (peerId == 11) {
                true
            } else if (peerId == 12) {
                true
            } else if (peerId == 13) {
                true
            } else if (peerId == 14) {
                true
            }else if(peerId==20){
                true
            }
            else {
                false

            }
        }


        // isPeer only separates id 10 from the rest; on the peer path a helper still needs type 1.
        return if (isPeer)
            if (isHelper) {
                when (type) {
                    1 -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            } else {
                false
            }
        else
            if (isHelper) {
                true
            } else {
                false
            }

    }

    // 设置机器人
    fun setPersonHelperIcon(peerId: Int, iv: ImageView, icon: String?) {
        // The logged-in user's own chat gets the bundled file-helper drawable; every other peer
        // gets icon loaded as a circle.
        val user = LoginHelper.instance().user
        if (user != null && peerId == user.idInt) {
            GlideHelper.instance().load(iv, R.drawable.ic_file_helper)
        } else {
            GlideHelper.instance().loadCircle(iv, icon)
        }
    }

    // 是否自己
    fun isMy(peerId: Int): Boolean {
        // False when no user is logged in.
        val user = LoginHelper.instance().user
        return user != null && peerId == user.idInt
    }

    // 获取登陆用户数据
    val loginUser: UserEntity?
        get() = IMClient.getInstance().getLoginInfo(imServiceConnector)

    //发送图片
    fun sendImages(list: List<ImageMessage>?) {
        // Posts the list on RxBus with code 4 before handing it to IMClient.
        RxBus.instance().post(4, list)
        IMClient.getInstance().sendImages(imServiceConnector, list)
    }


    // 发送消息
    fun sendMsg(msg: MessageEntity?, type: Int = 0) {
        // A null message is ignored.
        msg ?: return
        // Without a bound IM service the message is not sent. It is stored with status 2, its
        // session is updated and a send-failure ack event is posted, and the RxBus echo below is
        // skipped.
        if (imServiceConnector.imService == null) {
            msg.status = 2
            DBInterface.instance().insertOrUpdateMessage(msg)
            IMSessionManager.instance().updateSession(msg)
            EventBus.getDefault()
                .post(MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, msg))
            return
        }

        // Text, image, voice and file use their dedicated IMClient calls, and revoke uses
        // sendMessageNo. All other types, chat records included, go through the generic
        // sendMessage.
        when (msg) {
            is TextMessage -> {
                IMClient.getInstance().sendText(imServiceConnector, msg)
            }

            is ImageMessage -> {
                IMClient.getInstance().sendImage(imServiceConnector, msg)
            }
            is AudioMessage -> {
                IMClient.getInstance().sendVoice(imServiceConnector, msg)
            }

            is ChatRecordMesssage -> {
                IMClient.getInstance().sendMessage(imServiceConnector, msg)
            }

            is FileMessage -> {
                IMClient.getInstance().sendFile(imServiceConnector, msg)
            }
            is RevokeMessage -> {
                IMClient.getInstance().sendMessageNo(imServiceConnector, msg)
            }
            else -> {
                IMClient.getInstance().sendMessage(imServiceConnector, msg)
            }
        }

        // A non-zero type suppresses the RxBus echo with code 3.
        if (type == 0)
            RxBus.instance().post(3, msg)
    }

    /**
     * 链接获取
     */
    fun getLinkInfo(url: String): LinkEntity? {
        if (!url.startsWith("http") && !url.startsWith("www")) return null

        val link: String
        if (url.startsWith("www")) {
            if (url.contains("com") || url.contains("cn")) {
                link = "https://" + url
            } else {
                return null
            }
        } else {
            link = url
        }


        val webparam = LinkEntity()

        //使用jsoup爬取页面内容
        return try {
            // Jsoup.connect().get() is a blocking network fetch, so this must run off the main
            // thread, as btnSendMsg does with doAsync.
            val document = Jsoup.connect(link).get()

            val list = document.select("head")
            // The first title under head gives the preview title together with the normalised
            // link; without one, a fixed label and the original url are stored.
            val elements = list[0].select("title")
            if (elements.size > 0) {
                webparam.title = elements[0].text()
                webparam.url = link
            } else {
                webparam.title = "无法识别网址"
                webparam.url = url
            }
            if (document != null) {
                webparam.imageUrl = getImageUrl(document)
            }

            // Any exception, whether from the network, from parsing or from an empty head list,
            // yields null, and btnSendMsg then falls back to plain text.
            webparam
        } catch (e: Exception) {
            null
        }
    }

    // 取页面中第一张png图片的地址
    private fun getImageUrl(document:Document):String{

        // Returns an empty string when the page has no img whose src ends in .png.
        var urlPath=""
        val beginElements = document.select("img[src$=.png]")
        for (element in beginElements) {
            var path=element.attr("src")

            if (path.contains("http")){
                urlPath=path
            }else if (path.startsWith("//")){
                urlPath="https:"+path
            }else{
                urlPath="https://"+path
            }
            break
        }
        return urlPath
    }


    // 提取文本中的网址
    fun judgeString(str: String): Array<String?> {
        // Matches url-like substrings: an optional scheme, a host part, an optional path without
        // whitespace, commas, semicolons or CJK characters, and an optional trailing dot suffix or
        // slash.
        val pattern =
            "(((https|http)?://)?([a-z0-9]+[.])|(www.))" +
                    "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+" + // 域名
                    "((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?" + // 路径,不含空白、逗号、分号和汉字
                    "([.][a-z0-9]{0,}+|/?)" // .或/


        val p = Pattern.compile(pattern)
        val m = p.matcher(str)

        var i = 0

        // Capacity is a fifth of the input length: 12 characters give 2 slots and fewer than 5
        // give none. Extra matches are counted in i but not stored, and unused slots stay null.
        val array = arrayOfNulls<String>(str.length / 5) // 最短长度5

        while (m.find()) {
            if (i < array.size) {
                array[i] = m.group()
            }
            i++
        }
        return array
    }

    /**
     * A pure prefix test, so "httpfoo" counts as well; getLinkInfo applies the stricter www rule.
     */
    fun isHttp(content: String): Boolean {
        return content.startsWith("http")
                || content.startsWith("www")
    }

    fun getUserInfoByMessage(entity: MessageEntity) {
        // Looks the sender up only when the name is empty or the fixed unknown label. An empty
        // name with no contact found posts the entity on RxBus with code 111. The name is then set
        // to the unknown label, so later calls still look the sender up but do not post again.
        if (entity.fromName.isNullOrEmpty() || "未知" == entity.fromName) {
            val contact = IMClient.getInstance().findContact(imServiceConnector, entity.fromId)
            if (contact == null) {
                if (entity.fromName.isNullOrEmpty()) RxBus.instance().post(111, entity)
            }
            entity.fromName = contact?.name ?: "未知"
            entity.fromAvatar = contact?.avatar
        }
    }

    fun getUserInfoByCollect(entity: CollectModel) {
        // Same fill-in for collected items; a null fromUserId is looked up as -1.
        if (entity.name.isNullOrEmpty() || "未知" == entity.name) {
            val contact = IMClient
                .getInstance()
                .findContact(imServiceConnector, entity.fromUserId ?: -1)
            entity.name = contact?.name ?: "未知"
            entity.icon = contact?.avatar
        }
    }

    fun openQR(act: AbsActivity, result: String?) {
        if (result.isNullOrEmpty()) return
        // A parse failure leaves model null.
        val model = try {
            BaseUtils.fromJson(result, QRModel::class.java)
        } catch (e: Exception) {
            null
        }
        // Text that does not parse as a QRModel, or that lacks the word owner, is opened as a url
        // in the web view. Owner OASystem opens the join-group screen, login opens scan-login, and
        // any other owner does nothing.
        if (!result.contains("owner") || model == null) {
            val param = WebParam()
            param.title = ""
            param.url = result
            WebViewAct.startAct(act, param)
        } else {
            if (model.owner == "OASystem") {
                JoinGroupAct.start(act, model)
            } else if (model.owner == "login") {
                ScanningLoginAct.start(act, model)
            }
        }
    }

    /**
     * 是否能聊天
     */
    fun isTalkWith(model: ContactModel?): Boolean {
        // A null model, or a user in manager mode, may always chat. For mode 1 the current user's
        // id must be one of the comma-separated allow entries: allow "3,5" admits id "5" but not
        // "35". A null allow list becomes [""], which also admits a user whose id is null.
        model ?: return true
        if (LoginHelper.instance().isModeManager) return true
        if (model.mode == 1) {
            val list = model.allow?.split(",") ?: listOf("")
            if (!list.contains(LoginHelper.instance().id ?: "")) {
                return false
            }
        }
        return true
    }

    /**
     * 去聊天
     */
    fun startTalkPerson(act: AbsActivity, model: ContactModel?) {
        // Uses the same allow-list rule as isTalkWith, but a refusal shows a toast; a null model
        // does nothing.
        model ?: return
        if (!LoginHelper.instance().isModeManager && model.mode == 1) {
            val list = model.allow?.split(",") ?: listOf("")
            if (!list.contains(LoginHelper.instance().id ?: "")) {
                ToastUtils.showToast("您没有权限聊天")
                return
            }
        }

        // A non-numeric id becomes -1, and the session key is built from it and 1 before the chat
        // screen opens.
        EntityChangeEngine.getSessionKey(model.id?.toIntOrNull() ?: -1, 1)
            .run {
                MessageAct.start(act, this)
            }
    }


    fun uploadCloud(act: AbsActivity, msg: ImageMessage, index: Int) {
        // Uses the url's last path segment as the file name, or a fixed default when url is null.
        val url = msg.url
        val name = if (url != null) {
            url.substringAfterLast("/")
        } else {
            "111.png"
        }
        // The image is fetched as a file through Glide, and only in that callback is the
        // LocalMedia cached under msgToCloud and the cloud list opened at index + 1.
        GlideHelper.instance().loadasFile(act, msg.url) {
            val media = LocalMedia().apply {
                realPath = it.path
                fileName = name
                size = it.length()
            }
            CacheHelper.getVar().putModel("msgToCloud", media)
            RouterHelper.buildCloudList(act, index + 1)
        }
    }

    /**
     * Set when a cloud save has to wait for a download; downUpCloud or downFileUpCloud clear it
     * when the file arrives.
     */
    private var isSaveCloud = false
    /**
     * Target for buildCloudList once the pending download finishes; uploadCloud stores index + 1
     * here.
     */
    private var saveCloudType = 1

    fun uploadCloud(act: AbsActivity, msg: FileMessage, index: Int) {
        val entity = msg.entity
        // The limit is in MiB: 52,428,800 bytes is exactly 50.0 and passes, while one byte more is
        // refused.
        if ((entity.file_size.toDouble() / (1024 * 1024)) > 50) {
            ToastUtils.showToast("保存到云盘不能超过50M")
            return
        }
        // Prefers realPath, then the file under the download directory. An empty path makes the
        // existence check below fail, so a download starts.
        var path = if (entity.realPath.isNullOrEmpty()) (localFilePath(entity.file_name) ?: "") else entity.realPath
        val media = LocalMedia().apply {
            realPath = path
            fileName = entity.file_name
            size = entity.file_size.toLong()
        }
        // Cached before the existence check, so the same entry is in place whether the cloud list
        // opens now or after the download.
        CacheHelper.getVar().putModel("msgToCloud", media)
        val isExit = BaseUtils.isFilePathExists(path)
        if (isExit) {
            RouterHelper.buildCloudList(act, index + 1)
            return
        }
        // Records the pending save so that the download callback opens the cloud list instead of
        // the file; these downloads are tagged with code 54.
        isSaveCloud = true
        saveCloudType = index + 1
        if (!TextUtils.isEmpty(entity.url)) {
            act.show()
            DownloadService.start(act, entity, 54)
        } else {
            DownLoadFileService.start(act, Config.path, msg, 54)
        }
    }


    /** A file that DownloadService fetched for 存到云盘: the dialog closes, then the pending cloud save opens. */
    fun downUpCloud(act: AbsActivity, file: File) {
        // Closes the progress dialog first. A missing file shows an error toast and leaves
        // isSaveCloud set.
        act.dismiss()
        if (!file.exists()) {
            ToastUtils.showToast("文件下载失败或已丢失")
        } else if (isSaveCloud) {
            isSaveCloud = false
            RouterHelper.buildCloudList(act, saveCloudType)
        }
    }

    // 文件下载
    fun downFileUpCloud(act: AbsActivity, event: FileDownEvent, adapter: MessageAdapter) {
        val entity: MessageEntity = event.entity
        when (event.event) {
            FileDownEvent.Event.FILE_DOWN_SUCCESS -> {
                if (entity is FileMessage) {
                    // On success, the local path under the download directory is written into the
                    // parsed file JSON and setValue is called; the message is then stored and its
                    // row redrawn. localPath is null if the name falls outside that directory.
                    val fileEntity = entity.fromFileJson()
                    val localPath = localFilePath(fileEntity.file_name)
                    fileEntity.realPath = localPath
                    entity.setValue()
                    DBInterface.instance().insertOrUpdateMessage(entity)
                    adapter.updateItemState(entity)
                    act.dismiss()
                    // A pending cloud save takes priority: the flag is cleared, the cloud list
                    // opens and the file is not opened.
                    if (isSaveCloud) {
                        isSaveCloud = false
                        RouterHelper.buildCloudList(act, saveCloudType)
                        return
                    }
                    if (localPath != null && BaseUtils.isFilePathExists(localPath))
                        CommonUtils.openFile(act, File(localPath))
                    act.dismiss()
                }
            }

            // A failure refreshes the row, shows an error toast and closes the dialog.
            FileDownEvent.Event.FILE_FAILED -> {
                adapter.updateItemState(entity)
                ToastUtils.showToast("文件下载失败或已丢失")
                act.dismiss()
            }

            // Progress events keep the dialog on screen.
            FileDownEvent.Event.FILE_ING -> {
                act.show("下载中", 120)
            }
        }
    }

    // 判断是否机器人(不含个人助手和订阅号)
    fun isMsgHelperOver(peerId: Int, type: Int): Boolean {
        // Like isMsgHelper, but without the user's own id and id 10, and with the type check built
        // in: (12, 1) gives true, while (12, 2) and (10, 1) give false.
        return when (peerId) {
            6, 7, 8, 9, 11, 12, 13, 14, 20 -> type == 1
            else -> false
        }
    }

    fun btnSendQuoteMsg(
        vEtMessage: CustomEditView,
        curOptionMsg: MessageEntity?,
        type: Int,
        peerEntity: PeerEntity? = null
    ) {


        // The text is captured before the input is cleared at the end.
        val textBody = vEtMessage.text.toString()

        // User mention spans in the input decide between a plain quote and an @-quote.
        val textMessages = vEtMessage.text.getSpans(
            0, vEtMessage.length(), User::class.java
        );

        val isEntityEmt = textMessages.isNullOrEmpty()
        // With no mentions, the quote is sent with the raw text and 1.
        if (isEntityEmt) {

            sendMsg(
                QuoteMessage.buildForSend(curOptionMsg, textBody, 1,
                    loginUser, peerEntity ))

        } else {
            // With mentions, an AtApointEntity carries the full text, the span ids joined by
            // commas and the display names, and is serialised to JSON into a quote with 2.
            val atContent = AtApointEntity()
            atContent.content =vEtMessage.text.toString()
            var aponts = textMessages.map {
                it.id
            }
            atContent.apoints= TextUtils.join( ",",aponts)
            val nameList = textMessages.map {
                var name = it.name
                when (name) {
                    "所有人" -> {
                        "@所有人"
                    }
                    else -> {
                        "@$name"
                    }
                }
            }

            var isALlUser = 0

            // 统计@所有人的个数
            textMessages.forEach {
                var name = it.name

                if (name == "所有人") {
                    isALlUser++
                }
            }
            // If every span is the everyone mention, the names collapse to a single "@所有人";
            // otherwise each name gets @ and they are joined by commas, so spans [所有人, A] give
            // "@所有人,@A" while [所有人, 所有人] give "@所有人".
            val names = if (isALlUser == textMessages.size) {
                "@所有人"
            } else {

                nameList.joinToString(separator = ",")
            }
            atContent.names = names
            sendMsg(
                QuoteMessage.buildForSend(curOptionMsg, BaseUtils.toJson(atContent), 2,
                    loginUser, peerEntity ))
        }


        // The input is cleared and refocused right after the send call.
        vEtMessage.setText("")
        vEtMessage.requestFocus()

    }
    /**
     * 发送消息的
     */
    fun btnSendMsg(vEtMessage: CustomEditView, type: Int, peerEntity: PeerEntity? = null) {

        val content = vEtMessage.text.toString()

        // 解析处理链接
        val isHttp = isHttp(content)
        // Link-like text is fetched on a background thread. Back on the UI thread, a LinkMessage
        // with the preview is sent, or plain text if getLinkInfo returned null.
        if (isHttp) {

            doAsync {
                val linkInfo = getLinkInfo(content)
                uiThread {

                    linkInfo?.apply {

                        val textMessage = LinkMessage.buildForSend(
                            this,
                            loginUser,
                            peerEntity
                        )
                        sendMsg(textMessage)
                    } ?: kotlin.run {

                        val urlMsg = TextMessage.buildForSend(
                            content,
                            loginUser,
                            peerEntity
                        )
                        sendMsg(urlMsg)
                    }


                }
            }
        } else {
            // Type 1 sends plain text and type 2 checks mention spans; any other type sends
            // nothing but still clears the input.
            if (type == 1) {
                val textMessage = TextMessage.buildForSend(
                    content,
                    loginUser,
                    peerEntity
                )
                sendMsg(textMessage)
            }else if (type == 2) {
                /*
                * 取出所有的@,
                *
                * 纯的: 1,2,3,*
                * 加名字: @所有人,@某人
                *
                * */
                val textMessages = vEtMessage.text.getSpans(
                    0, vEtMessage.length(), User::class.java
                )

                // Without spans, a type 2 message goes out as plain text; with spans, the same id
                // and name building as in btnSendQuoteMsg produces an AtApointMessage.
                val isEntityEmt = textMessages.isNullOrEmpty()
                if (isEntityEmt) {

                    val textMessage = TextMessage.buildForSend(
                        content,
                        loginUser,
                        peerEntity
                    )
                    sendMsg(textMessage)
                } else {
                    val atContent = AtApointEntity()
                    atContent.content =vEtMessage.text.toString()
                    var aponts = textMessages.map {
                        it.id
                    }
                    atContent.apoints= TextUtils.join( ",",aponts)
                    val nameList = textMessages.map {
                        var name = it.name
                        when (name) {
                            "所有人" -> {
                                "@所有人"
                            }
                            else -> {
                                "@$name"
                            }
                        }
                    }

                    var isALlUser = 0

                    // 统计@所有人的个数
                    textMessages.forEach {
                        var name = it.name

                        if (name == "所有人") {
                            isALlUser++
                        }
                    }
                    val names = if (isALlUser == textMessages.size) {
                        "@所有人"
                    } else {

                        nameList.joinToString(separator = ",")
                    }
                    atContent.names = names

                    sendMsg(AtApointMessage.buildForSend(atContent,
                        loginUser, peerEntity ))
                }
            }

        }
        // Runs in every branch, the asynchronous link branch included, because content was read
        // beforehand.
        vEtMessage.setText("")
        vEtMessage.requestFocus()

    }

}
