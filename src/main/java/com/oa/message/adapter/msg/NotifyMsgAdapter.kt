/*
 * Turns notification-style chat messages into a one-line tip row and, for one message type, a
 * button that opens a detail screen. bindData marks the message read, then takes one of two paths.
 * Type-16 messages are parsed into a SuperEntity whose content fills the row and whose fields
 * drive RouterHelper. All other messages are parsed with fromJson and their text is built by
 * getNotifyText. getNotifyText resolves contacts through IMClient and stores them in msg.list, and
 * it shares the lazily resolved service connector and current user id held in the companion
 * object.
 */
package com.oa.message.adapter.msg

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.oa.message.utils.MsgHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.utils.LoginHelper
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.NotifyMessage
import zcim.lib.imservice.entity.SuperEntity

/**
 * Holds the activity so the click handler can pass it to RouterHelper as the context for
 * navigation.
 */
class NotifyMsgAdapter(
    val ctx: AbsActivity,
    mMessageAdapter: MessageAdapter
) : MsgBaseAdapter<NotifyMessage>(mMessageAdapter) {

    /**
     * Every view type uses the same tip layout, so viewType is ignored.
     */
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.layout_mine_tips

    /**
     * Binding stops early with nothing set if either the message or the parent adapter is null, so
     * a reused row keeps whatever text it showed before.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, msg: NotifyMessage?, ) {
        msg ?: return
        mMessageAdapter ?: return
        val vTvMsgBody = holder.getView<TextView>(R.id.vTvMsgBody)
        val vTvEdit = holder.getView<TextView>(R.id.vTvEdit)

        // Called with -1 before any branch so a recycled holder does not keep the state set by the
        // later call with 1 for type-16 rows.
        BaseUtils.setVisible(vTvEdit, -1)

        // The local flag is set to "1" before the IM call, so binding the same message again does
        // not report it a second time.
        if (msg.read != "1") {
            msg.read = "1"
            IMClient.getInstance().changeMsgReadStatus(
                imServiceConnector, msg, null
            )
        }

        // Message carrying a journal or approval entity with a jump button
        if (msg.msgType == 16) {
            // Only type-16 rows reach this call with 1, so only these rows get the state that goes
            // with the button.
            BaseUtils.setVisible(vTvEdit, 1)

            // The parsed SuperEntity is cached on the message, so the JSON in content is decoded
            // once and reused on later binds.
            if (msg.superEntity == null) {
                msg.superEntity = BaseUtils.fromJson(msg.content, SuperEntity::class.java)
            }

            // If parsing gave null, the text is set to null and the row shows empty text.
            vTvMsgBody.text = msg.superEntity?.content

            // The handler reads msg.superEntity when tapped, not when bound, so it uses the entity
            // as it is at click time; inner msgType values other than 10 and 11 do nothing.
            RxClick.click(vTvEdit) {
                msg.superEntity?.let { bean ->
                    when (bean.msgType) {
                        10 -> {
                            // Session key has the form "<sessionType>_<id>"
                            val sessionType = msg.sessionKey?.substringBefore("_")?.toIntOrNull() ?: 1
                            // Example: session key "2_57" gives sessionType 2 and receiveId 57. A
                            // key with no leading number, such as "abc", gives null from
                            // toIntOrNull and falls back to 1.
                            if (sessionType == 2) {
                                // substringAfter returns the whole string when there is no "_", so
                                // a key like "2" gives receiveId 2, and a non-numeric tail gives
                                // -1.
                                val receiveId = msg.sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
                                RouterHelper.buildJournalDet(
                                    ctx, bean.id, bean.type, receiveId
                                )
                            } else {
                                // Every session type other than 2 opens the journal with -1 as the
                                // receiver id.
                                RouterHelper.buildJournalDet(
                                    ctx, bean.id, bean.type, -1
                                )
                            }
                        }
                        11 -> {
                            // The last argument is one less than the entity type, so type 3 is
                            // passed as 2.
                            RouterHelper.buildExamineDet(
                                ctx, bean.id, bean.actType, bean.type - 1
                            )
                        }
                    }
                }
            }

            // Returns so the generic entity parsing below never runs for type-16 messages.
            return
        }

        // Fills msg.entity from the message payload; if that fails, the row is left unchanged.
        msg.fromJson()
        if (msg.entity == null) return

        // Resolves sender details before the text is built; getNotifyText makes the same call
        // again for callers that use it on its own.
        MsgHelper.instance().getUserInfoByMessage(msg)

        // isMine is inherited from the base adapter and picks "你" (you) instead of the sender name
        // at the start of the text.
        vTvMsgBody.text = getNotifyText(msg, isMine)
    }

    /**
     * Empty on purpose in effect: these rows react only to the button set up for type-16 messages.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: NotifyMessage?) {

    }

    companion object {
        /**
         * Resolved on first use and then kept for the life of the process, and shared by every
         * adapter instance and by getNotifyText.
         */
        private val imServiceConnector by lazy {
            IM.getInstance().imServiceConnector
        }

        /**
         * Read once on first access and then kept; with no logged-in user it becomes 0, and no
         * contact is matched as the current user in that case.
         */
        private val myUserId by lazy {
            LoginHelper.instance().user?.idInt ?: 0
        }

        // Builds the group notice text for the notification type of the message
        fun getNotifyText(msg: NotifyMessage, isMine: Boolean): String {
            // A message without a parsed entity produces an empty string, not placeholder text.
            val entity = msg.entity ?: return ""
            MsgHelper.instance().getUserInfoByMessage(msg)

            // fromName is used only by the branches that name the actor; several branches below
            // use msg.fromName directly and so never show "你".
            val fromName = if (isMine) "你" else msg.fromName

            // Unknown entity types fall to the else branch and give "". Most branches cache the
            // contacts looked up from entity.content in msg.list, so a row is resolved only once
            // per message object.
            return when (entity.type) {
                1 -> {
                    var text = "${fromName}邀请"
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    val list = msg.list
                    if (list.isNullOrEmpty()) {
                        text += "某某加入了群聊"
                    } else {
                        // Renames the current user's entry to "你" inside msg.list itself, so the
                        // change persists on the cached contacts.
                        val user = list.firstOrNull {
                            it.peerId == myUserId
                        }
                        user?.changeName = "你"
                        // Type 1 drops the inviter from the list. Example: the inviter is A and
                        // the list holds A, B and the current user, so the text becomes
                        // "A邀请B,你加入了群聊".
                        val names = list.filter {
                            it.peerId != msg.fromId
                        }.map {
                            it.changeName
                        }
                        text += TextUtils.join(",", names)
                        text += "加入了群聊"
                    }
                    text
                }
                2 -> {
                    var text = "${fromName}邀请"
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    // Unlike type 1, type 2 keeps every listed contact, including the sender.
                    val list = msg.list ?: listOf()
                    if (list.isNullOrEmpty()) {
                        text += "某某加入了群聊"
                    } else {
                        val user = list.firstOrNull {
                            it.peerId == myUserId
                        }
                        user?.changeName = "你"
                        val names = list.map {
                            it.changeName
                        }
                        text += TextUtils.join(",", names)
                        text += "加入了群聊"
                    }
                    text
                }
                3 -> {
                    var text = ""
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    // The inviter comes from entity.invateId, not from the sender. A missing
                    // contact gives "某某" (someone), and the current user gives "你".
                    val user = IMClient.getInstance().findContact(
                        imServiceConnector, entity.invateId
                    )
                    if (user != null && user.peerId == myUserId) {
                        text = "你"
                    } else {
                        text = user?.name ?: "某某"
                    }
                    val list = msg.list
                    if (list.isNullOrEmpty()) {
                        text += "邀请某某加入了群聊"
                    } else {
                        var list1 = list.firstOrNull {
                            it.peerId == myUserId
                        }
                        list1?.changeName = "你"
                        text += "邀请"
                        val names = list.map {
                            it.changeName
                        }
                        text += TextUtils.join(",", names)
                        text += "加入了群聊"
                    }
                    text
                }
                4 -> {
                    var text = ""
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    val list = msg.list
                    if (list.isNullOrEmpty()) {
                        text += "${fromName}将某某移除了群聊"
                    } else {
                        // Removal text uses the contacts' plain name, not changeName, so the
                        // current user is not shown as "你" here.
                        text += "${fromName}将"
                        val names = list.map {
                            it.name
                        }
                        text += TextUtils.join(",", names)
                        text += "移除了群聊"
                    }

                    text
                }
                5 -> {
                    var text = ""
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    // If the current user is anywhere in the list, the text is "你已成为新群主" (you are
                    // the new owner); otherwise the first listed contact is named.
                    val mine = msg.list.firstOrNull {
                        it.peerId == myUserId
                    }
                    if (mine == null) {
                        val list = msg.list
                        if (list.isNullOrEmpty()) {
                            text += "某某已成为新群主"
                        } else {
                            // Only the first contact is used, even when the list holds several.
                            text += "${list[0].name}已成为新群主"
                        }
                    } else {
                        text += "你已成为新群主"
                    }
                    text
                }
                6 -> {
                    var text = ""
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    val list = msg.list
                    if (list.isNullOrEmpty()) {
                        text += "${fromName}将某某添加为群管理员"
                    } else {
                        var list1 = list.firstOrNull {
                            it.peerId == myUserId
                        }
                        list1?.changeName = "你"
                        text += "${fromName}将"
                        val names = list.map {
                            it.changeName
                        }
                        text += TextUtils.join(",", names)
                        text += "添加为群管理员"
                    }

                    text
                }
                7 -> {
                    var text = ""
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    val list = msg.list
                    if (list.isNullOrEmpty()) {
                        text += "${fromName}将某某从群管理员中移除"
                    } else {
                        var list1 = list.firstOrNull {
                            it.peerId == myUserId
                        }
                        list1?.changeName = "你"
                        text += "${fromName}将"
                        val names = list.map {
                            it.changeName
                        }
                        text += TextUtils.join(",", names)
                        text += "从群管理员中移除"
                    }

                    text

                }
                8 -> {
                    var text = ""
                    // entity.content holds a single user id here. Non-numeric or null content
                    // becomes -1, which yields "某某" when no contact matches.
                    val user = IMClient.getInstance().findContact(
                        imServiceConnector, entity.content?.toIntOrNull() ?: -1
                    )
                    // A contact found with a null name gives an empty prefix, so the text starts
                    // with "退出了群聊".
                    text = if (user == null) "某某" else user.name ?: ""
                    text += "退出了群聊"
                    text
                }
                13 -> {
                    var text = ""
                    // Same lookup as type 8, but chained, so a found contact with a null name also
                    // falls back to "某某".
                    text = IMClient.getInstance().findContact(
                        imServiceConnector, entity.content?.toIntOrNull() ?: -1
                    )?.name ?: "某某"
                    text += "的入群申请"
                    text
                }
                15 -> {
                    var text = ""
                    // Here the fallback is an empty string, so a missing contact yields text that
                    // starts with the verb.
                    text = IMClient.getInstance().findContact(
                        imServiceConnector, entity.content?.toIntOrNull() ?: -1
                    )?.name ?: ""
                    text += "通过入群审核"
                    text
                }
                10 -> {
                    "${fromName}修改群名为" + entity.content + "群"
                }
                11 -> {
                    "${msg.fromName}修改了群头像"
                }
                12 -> {
                    "${msg.fromName}修改了群描述"
                }
                17 -> {
                    // These three toggle branches treat only the exact content "1" as enabled; any
                    // other value, including null, takes the disabled wording.
                    if (entity.content == "1") {
                        "${msg.fromName}已开启仅群主和群管理员可@所有人"
                    } else {
                        "${msg.fromName}已关闭仅群主和群管理员可@所有人"
                    }
                }
                18 -> {
                    if (entity.content == "1") {
                        "${msg.fromName}已开启入群需群主或群管理员审核"
                    } else {
                        "${msg.fromName}已恢复默认进群方式"
                    }
                }
                19 -> {
                    if (entity.content == "1") {
                        "${msg.fromName}已开启仅群主和群管理员可管理"
                    } else {
                        "${msg.fromName}已关闭仅群主和群管理员可管理"
                    }
                }
                21 -> {
                    // Type 21 produces the same wording as type 3 but names the sender, not
                    // entity.invateId, as the inviter.
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(
                            imServiceConnector, entity.content
                        )
                    }
                    val list = msg.list
                    if (list.isNullOrEmpty()) {
                        "${fromName}邀请某某加入了群聊"
                    } else {
                        var list1 = list.firstOrNull {
                            it.peerId == myUserId
                        }
                        list1?.changeName = "你"
                        var text = "${fromName}邀请"
                        val names = list.map {
                            it.changeName
                        }
                        text += TextUtils.join(",", names)
                        text += "加入了群聊"
                        text
                    }
                }
                else -> ""
            }
        }
    }
}
