/*
 * Lets the user pick recipients and forward one piece of content to them, choosing from recent
 * chats, a single helper entry, contacts returned over RxBus, and search results. The `type` field
 * is the selection mode: in single mode a tap forwards at once, while in multi mode taps build
 * `saveList`. `saveList` is mirrored into each adapter's `isSelected` flags and into the counter
 * label. The `formType` extra decides what is forwarded: a plain string handed off over RxBus, a
 * CollectModel rebuilt as a typed IM message, or a FileEntity sent as an image or a file.
 * RepeatDialog confirms the send and returns an optional note, which formTypes 1 and 2 send as an
 * extra text message.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oa.message.R
import com.oa.message.adapter.ContactSelectedAdapter
import com.oa.message.adapter.MessageRepeatTopAdapter
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.MessageRepeatViewModel
import com.oa.message.widget.RepeatDialog
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.adapter.DepartTitleAdapter
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.common.ItemInputSearchLayout
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.common.widget.textview.TextViewDrawable
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.ChatRecordEntity
import zcim.lib.imservice.entity.ChatRecordMesssage
import zcim.lib.imservice.entity.FileEntity
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.entity.LinkEntity
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.imservice.entity.RecentInfo
import zcim.lib.imservice.entity.SuperEntity
import zcim.lib.imservice.entity.SuperMessage
import zcim.lib.imservice.entity.TextMessage
import zcim.lib.protobuf.IMBaseDefine
import zcim.lib.protobuf.helper.EntityChangeEngine
import zcim.lib.protobuf.helper.Java2ProtoBuf

class MessageRepeatAct : BaseActivity<MessageRepeatViewModel>() {

    companion object {
        /**
         * Writes the `type` extra, which becomes `formType` and not the selection mode. Callers
         * use 0 here so that `content` is shown in the dialog and passed on over RxBus.
         */
        fun start(act: AbsActivity, content: String, type: Int) {
            val intent = Intent(act, MessageRepeatAct::class.java)
            intent.putExtra("content", content)
            intent.putExtra("type", type)
            act.startActivity(intent)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }

        /**
         * 消息转发
         */
        fun start(act: AbsActivity, model: CollectModel, type: Int = 1) {
            // Stores the CollectModel under the "model" key, which `mCollectModel` reads back when
            // `formType` is 1.
            val intent = Intent(act, MessageRepeatAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("model", model)
            act.startActivity(intent)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    /**
     * Selection mode, separate from `formType`. It is set only by onTvRightClick (1) and
     * onTvLeftClick (0), and every item handler branches on it.
     */
    private var type: Int = 0 // 0: 单选  1：多选

    /**
     * Null when the activity was started through the CollectModel overload. Only the `formType` 0
     * branch reads it.
     */
    private val content by lazy { intent.getStringExtra("content") }

    /**
     * 收藏的消息
     */
    private val mCollectModel by lazy {
        intent.getParcelableExtra<CollectModel>(
            "model"
        )
    }

    /**
     * Being lazy, the cast runs on first access, which only the `formType` 2 branch of repeatMsg
     * makes.
     */
    private val mFileModel by lazy { intent.getSerializableExtra("model") as FileEntity }

    /**
     * Defaults to 0, the plain-content case, when the extra is absent.
     */
    private val formType by lazy { intent.getIntExtra("type", 0) }

    /**
     * The order of the addAdapter calls in initView sets the section order in vRvContact: top
     * entry, helper title, helper item, recent title, recent chats.
     */
    private val mMessageRepeatTopAdapter by lazy { MessageRepeatTopAdapter(this) }
    private val mSystemTitleAdapter by lazy { DepartTitleAdapter("我的电脑") }
    private val mSystemAdapter by lazy { ContactSelectedAdapter() }
    private val mLstTalkTitleAdapter by lazy { DepartTitleAdapter("最近聊天") }
    private val mLstTalkAdapter by lazy { ContactSelectedAdapter() }
    private val mSearchAdapter by lazy { ContactSelectedAdapter() }

    /**
     * Rebuilt from the other two adapters' data on each non-empty query.
     */
    private val searchList by lazy { mutableListOf<RecentInfo>() }

    /**
     * Recipients chosen in multi mode. It is the one source for the counter, the preview screen
     * and repeatMsg(null).
     */
    private val saveList by lazy { mutableListOf<RecentInfo>() }

    override fun getViewModel(): MessageRepeatViewModel =
        LViewModelProviders(MessageRepeatViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_message_repeat

    /**
     * All sections are added before the single setAdapter() call below, so that they are
     * registered before the list is bound. Loading and the RxBus subscriptions come last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvLeft(R.drawable.icon_close)
        mHeaderLayout?.setIvTitleTv("选择联系人", "多选")

        findViewById<SuperRecyclerView>(R.id.vRvContact).addAdapter(mMessageRepeatTopAdapter)
        // In multi mode this passes the peerIds of the person entries (sessionType 1) as one
        // string. For example, peerIds 12 and 34 become "12,34".
        mMessageRepeatTopAdapter.setOnItemClickListener { v, position, obj ->
            if (type == 0) {
                OrignAct.start(this, 5)
            } else {
                val s = saveList.filter { it.sessionType == 1 }.map { it.peerId }
                RouterHelper.builOrignSelected(this, 11, TextUtils.join(",", s))
            }
        }

        mSystemTitleAdapter.show()
        findViewById<SuperRecyclerView>(R.id.vRvContact).addAdapter(mSystemTitleAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvContact).addAdapter(mSystemAdapter)

        mLstTalkTitleAdapter.show()
        findViewById<SuperRecyclerView>(R.id.vRvContact).addAdapter(mLstTalkTitleAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvContact).addAdapter(mLstTalkAdapter)

        // The adapter is expected to have flipped `isSelected` before this runs, because
        // saveOrRemove reads the new value to decide whether to add or remove.
        mLstTalkAdapter.setSelectItem {
            if (type == 1) {
                saveOrRemove(it)
                countChange()
            } else {
                repeatMsg(it)
            }
        }

        mSystemAdapter.setSelectItem {
            if (type == 1) {
                saveOrRemove(it)
                countChange()
            } else {
                repeatMsg(it)
            }
        }

        findViewById<SuperRecyclerView>(R.id.vRvContact).setAdapter()


        findViewById<SuperRecyclerView>(R.id.vRvSearch).addAdapter(mSearchAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvSearch).setAdapter()

        // Unlike the other adapters, the search list toggles the flag here itself. It then copies
        // the flag to entries with the same sessionKey in both other sections, so one recipient
        // shows one state everywhere.
        mSearchAdapter.setOnItemClickListener { view, position, obj ->
            if (obj is RecentInfo) {
                if (type == 0) {
                    repeatMsg(obj)
                } else {
                    obj.isSelected = if (obj.isSelected == 0) 1 else 0
                    mSearchAdapter.notifyDataSetChanged()

                    mLstTalkAdapter.datas.forEach {
                        if (it.sessionKey == obj.sessionKey) {
                            it.isSelected = obj.isSelected
                        }
                    }
                    mLstTalkAdapter.notifyDataSetChanged()

                    mSystemAdapter.datas.forEach {
                        if (it.sessionKey == obj.sessionKey) {
                            it.isSelected = obj.isSelected
                        }
                    }
                    mSystemAdapter.notifyDataSetChanged()

                    saveOrRemove(obj)
                    countChange()
                }
            }
        }

        // An empty query hides the search list. Otherwise the helper items are included when the
        // query is a substring of either helper name, so "助手" matches both. Recent chats are
        // matched by `chatName` containing the query, and a null `chatName` never matches.
        findViewById<ItemInputSearchLayout>(R.id.vLySearch).setOnSearch(this) {
            if (it.isEmpty()) {
                BaseUtils.setVisible(findViewById<SuperRecyclerView>(R.id.vRvSearch), -1)
            } else {
                BaseUtils.setVisible(findViewById<SuperRecyclerView>(R.id.vRvSearch), 1)
                searchList.clear()
                if ("文件小助手".contains(it) || "个人助手".contains(it)) {
                    searchList.addAll(mSystemAdapter.datas)
                }
                searchList.addAll(mLstTalkAdapter.datas.filter { it1 -> it1.chatName?.contains(it) == true })
                mSearchAdapter.clear()
                mSearchAdapter.notifyItems(searchList)
            }
        }

        // The preview receives `saveList` serialized as JSON.
        RxClick.click(this, findViewById<TextViewDrawable>(R.id.vTvSelectedCount)) {
            if (saveList.size == 0) {
                ToastUtils.showToast("请选择联系人或群")
            } else {
                val json = BaseUtils.toJson(saveList)
                MessageRepeatPreAct.start(this, json)
            }
        }
        RxClick.click(this, findViewById<TextView>(R.id.vTvSend)) {
            if (saveList.size == 0) {
                ToastUtils.showToast("请选择联系人或群")
            } else {
                // Passing null is only valid because `type` is 1 here, so repeatMsg uses
                // `saveList` and never dereferences the model.
                repeatMsg(null)
            }
        }

        setUiLoadLayout()

        request()

        setRxBus()
    }

    /**
     * Helper sessions are filtered out of the recent list. The helper entry appears only through
     * `mSystemList` in setObserve.
     */
    override fun request() {
        mViewModel?.reqHelpers()

        val list = IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)?.filter {
            return@filter !MsgHelper.instance().isMsgHelper(it.peerId, it.sessionType, true)
        }
        findViewById<SuperRecyclerView>(R.id.vRvContact).setAdapter(mLstTalkAdapter, list)
    }

    /**
     * Takes the first entity named after either helper and turns it into one RecentInfo. Its
     * sessionKey is built from the entity id (-1 when null), while peerId is the logged-in user's
     * own id. When no match is found, the section keeps whatever it showed before.
     */
    override fun setObserve() {
        observe(mViewModel.mSystemList) {
            val find =
                it?.find { entity -> entity.name == "文件小助手" || entity.name == "个人助手" }
            if (find != null) {
                mSystemAdapter.clear()
                mSystemAdapter.notifyItem(RecentInfo().also { info ->
                    info.sessionKey = EntityChangeEngine.getSessionKey(find.id ?: -1, 1)
                    info.name = find.name
                    info.sessionType = 1
                    info.peerId = LoginHelper.instance().user?.idInt ?: -1
                    info.avatar = listOf(find.avatar)
                })
            }
        }
    }

    /**
     * Entering multi mode always starts from an empty `saveList` and resets the label before the
     * adapters switch to showing selection.
     */
    override fun onTvRightClick() {
        type = 1

        mHeaderLayout?.hideIvLeft()
        mHeaderLayout?.setTvLeft("取消")
        mHeaderLayout?.hideTvRight()

        saveList.clear()
        findViewById<TextViewDrawable>(R.id.vTvSelectedCount).text = "已选择：0人"
        BaseUtils.setVisible(findViewById<LinearLayout>(R.id.vLySelected), 1)

        mSystemAdapter.setType(type)
        mLstTalkAdapter.setType(type)
        mSearchAdapter.setType(type)
    }

    /**
     * Leaves `saveList` and the items' `isSelected` flags as they are. The list is emptied only
     * when multi mode is entered again.
     */
    override fun onTvLeftClick() {
        type = 0

        mHeaderLayout?.showIvLeft()
        mHeaderLayout?.hideTvLeft()
        mHeaderLayout?.setTvRight("多选")

        BaseUtils.setVisible(findViewById<LinearLayout>(R.id.vLySelected), -1)

        mSystemAdapter.setType(type)
        mLstTalkAdapter.setType(type)
        mSearchAdapter.setType(type)
    }

    /**
     * 转发消息
     */
    private fun repeatMsg(model: RecentInfo?) {
        // Single mode requires a non-null model, because `!!` throws otherwise. Multi mode uses
        // the `saveList` object itself.
        val list = if (type == 0) listOf(model!!) else saveList

        // A `formType` outside 0, 1 and 2 matches no branch, so nothing happens.
        when (formType) {
            0 -> { // 消息转发
                // This screen sends nothing itself. It posts the dialog's note on event 71 and the
                // recipient list on event 1, then closes.
                RepeatDialog(this).setContent(content).setDatas(list).setOnRight {
                    RxBus.instance().post(71, it)
                    RxBus.instance().post(1, list)
                    finish()
                }.show()
            }
            1 -> { // 收藏
                // CollectModel转 本地MessageEntity
                val imType = mCollectModel?.msgType ?: 1
                // The stored code, or 1 when there is no model, goes through the protobuf enum to
                // a Java type. MessageEntity can then build its display text for the dialog.
                val msgType =
                    Java2ProtoBuf.getJavaMsgType(IMBaseDefine.MsgType.valueOf(imType))
                val localMsg = MessageEntity().apply {
                    content = mCollectModel?.content
                    setDisplayByMsgType(msgType)
                }

                RepeatDialog(this).setContent(localMsg.messageDisplay).setDatas(list).setOnRight {
                    list.forEach { entity ->
                        // 转发收藏内容
                        if (mCollectModel != null) {
                            // Each pair of codes maps to one message class. A code outside these
                            // pairs sends no content, but the note below is still sent.
                            when (mCollectModel?.msgType) {
                                // 文本消息
                                1, 17 -> {
                                    val message =
                                        TextMessage().also { msg -> msg.content = mCollectModel?.content }
                                    MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                                }

                                // 链接消息
                                3, 19 -> {
                                    // For link, chat-record, file and super types, `content` holds
                                    // JSON for the entity. For text it holds the text itself, and
                                    // for images the URL.
                                    val entity1 = BaseUtils.fromJson(
                                        mCollectModel?.content,
                                        LinkEntity::class.java
                                    )
                                    val message =
                                        LinkMessage().also { msg -> msg.entity = entity1 }
                                    MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                                }

                                // 图片消息
                                6, 22 -> {
                                    val message = ImageMessage().also { msg ->
                                        msg.path = mCollectModel?.path ?: ""
                                        msg.url = mCollectModel?.content
                                    }
                                    MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                                }

                                // 聊天记录消息
                                4, 20 -> {
                                    val entity1 = BaseUtils.fromJson(
                                        mCollectModel?.content,
                                        ChatRecordEntity::class.java
                                    )
                                    val message =
                                        ChatRecordMesssage().also { msg -> msg.entity = entity1 }
                                    MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                                }

                                // 文件消息
                                5, 21 -> {
                                    val entity1 = BaseUtils.fromJson(
                                        mCollectModel?.content,
                                        FileEntity::class.java
                                    )
                                    val message = FileMessage().also { msg -> msg.entity = entity1 }
                                    MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                                }

                                // 超级链接
                                48, 64 -> {
                                    val entity1 = BaseUtils.fromJson(
                                        mCollectModel?.content,
                                        SuperEntity::class.java
                                    )
                                    val message = SuperMessage().also { msg -> msg.entity = entity1 }
                                    MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                                }
                            }
                        }

                        // 如果有留言，则额外发一条文本消息
                        if (it.trim().isNotEmpty()) {
                            val message =
                                TextMessage().also { msg -> msg.content = it }
                            MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                        }
                    }
                    // The activity closes only after every recipient in `list` has been handled.
                    finish()
                }.show()
            }

            2 -> { // 转发云盘文件
                RepeatDialog(this).setContent(mFileModel.file_name).setDatas(list).setOnRight {
                    list.forEach { entity ->
                        // 图片按图片消息发送，其余按文件消息发送
                        if (CommonUtils.isImageByEnd(mFileModel.file_name)) {
                            val message = ImageMessage().also { msg -> msg.url = mFileModel.url }
                            MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                        } else {
                            val message = FileMessage().also { msg -> msg.entity = mFileModel }
                            MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                        }

                        // 如果有留言，则额外发一条文本消息
                        if (it.trim().isNotEmpty()) {
                            val message =
                                TextMessage().also { msg -> msg.content = it }
                            MsgHelper.instance().sendRepeat(entity.sessionKey, message)
                        }
                    }
                    finish()
                }.show()
            }
        }
    }

    /**
     * Pairs the slide-out with the slide-in that both start methods request.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    /**
     * Event 18 builds a person RecentInfo from a ContactModel and forwards at once. In multi mode,
     * repeatMsg ignores that info and sends to `saveList`.
     */
    private fun setRxBus() {
        // 选择部门联系人
        RxBus.instance().registerRxBus(this, 18) { contact: ContactModel ->
            val info = RecentInfo().also { model ->
                model.name = contact.name
                model.avatar = listOf(contact.icon)
                // A null or non-numeric id gives peerId -1, and the sessionKey is then built from
                // -1.
                model.peerId = contact.id?.toIntOrNull() ?: -1
                model.sessionType = 1
                model.sessionKey =
                    EntityChangeEngine.getSessionKey(model.peerId, model.sessionType)
            }
            repeatMsg(info)
        }

        // 多选
        RxBus.instance().registerRxBus(this, 13) { list: List<ContactModel>? ->
            val ids = saveList.map { it.peerId.toString() }

            // Merges by peerId text. Because `ids` is taken before the loop, an entry already in
            // `saveList` is skipped, but duplicates within `list` are each added. For example,
            // `saveList` peerIds [5] and incoming ids "5" and "9" add only 9.
            list?.forEach {
                if (!ids.contains(it.id.toString())) {
                    val info = RecentInfo().also { model ->
                        model.name = it.name
                        model.avatar = listOf(it.icon)
                        model.peerId = it.id?.toIntOrNull() ?: -1
                        model.sessionType = 1
                        model.sessionKey =
                            EntityChangeEngine.getSessionKey(model.peerId, model.sessionType)
                    }
                    saveList.add(info)
                }
            }

            // Only the recent-chat section is re-flagged here. The helper and search sections keep
            // their flags.
            val ids1 = saveList.map { it.peerId.toString() }
            mLstTalkAdapter.datas.forEach {
                if (ids1.contains(it.peerId.toString())) {
                    it.isSelected = 1
                } else {
                    it.isSelected = 0
                }
            }
            mLstTalkAdapter.notifyDataSetChanged()

            countChange()
        }

        // Event 46 replaces `saveList` outright and re-flags every section by sessionKey, matching
        // on key rather than peerId.
        RxBus.instance()
            .registerRxBus(this, 46) { msg: List<RecentInfo> ->
                saveList.clear()
                saveList.addAll(msg)

                val ids = msg.map { it.sessionKey }

                mSystemAdapter.datas.forEach {
                    if (ids.contains(it.sessionKey)) {
                        it.isSelected = 1
                    } else {
                        it.isSelected = 0
                    }
                }
                mSystemAdapter.notifyDataSetChanged()

                mLstTalkAdapter.datas.forEach {
                    if (ids.contains(it.sessionKey)) {
                        it.isSelected = 1
                    } else {
                        it.isSelected = 0
                    }
                }
                mLstTalkAdapter.notifyDataSetChanged()

                // 多选状态时，搜索列表选中状态
                if (type == 1 && BaseUtils.isVisible(findViewById<SuperRecyclerView>(R.id.vRvSearch))) {
                    mSearchAdapter.datas.forEach {
                        if (ids.contains(it.sessionKey)) {
                            it.isSelected = 1
                        } else {
                            it.isSelected = 0
                        }
                    }
                    mSearchAdapter.notifyDataSetChanged()
                }

                countChange()
            }
    }

    /**
     * Expects isSelected to be flipped already. Adding does not check for an existing entry;
     * removal drops the first entry with the same sessionKey.
     */
    fun saveOrRemove(model: RecentInfo) {
        if (model.isSelected == 0) {
            saveList.find { it.sessionKey == model.sessionKey }?.also {
                saveList.remove(it)
            }
        } else {
            saveList.add(model)
        }
    }

    /**
     * sessionType 1 counts as a person and any other value as a group. For example, types [1, 1,
     * 2] give "已选择：2人，1群组".
     */
    private fun countChange() {
        val count1 = saveList.count { it.sessionType == 1 }
        val count2 = saveList.count { it.sessionType != 1 }
        findViewById<TextViewDrawable>(R.id.vTvSelectedCount).text = "已选择：${count1}人，${count2}群组"
    }

}
