/*
 * Renders group notification messages, both the user's own and other members', as a single line of
 * tip text in a chat list. The render type given to setRenderTyp sets isMine, and bindData then
 * reads it to choose the actor label and to decide whether to mark the message read. bindData
 * parses the NotifyMessage entity and resolves contact names from the entity content through
 * IMClient, caching them on the message. It then builds the sentence from the entity type code.
 * Type codes with no branch produce empty text.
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
import zcim.kit.ui.widget.message.RenderType
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.NotifyMessage

/**
 * Both render types share one tips layout, so isMine is the only thing that tells own and others'
 * notices apart.
 */
class GroupNotifyMsgAdapter(val ctx: AbsActivity, mMessageAdapter: MessageAdapter) : MsgBaseAdapter(mMessageAdapter) {

    /**
     * These are the two render types routed to this adapter.
     */
    override fun getRenderTypes(): Array<out RenderType>? {
        return arrayOf(RenderType.MESSAGE_TYPE_MINE_GROUP_NOTIFY, RenderType.MESSAGE_TYPE_OTHER_GROUP_NOTIFY)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.layout_mine_tips
    }

    override fun setRenderTyp(renderType: RenderType?) {
        super.setRenderTyp(renderType)
        // bindData relies on isMine having been set here first.
        isMine = renderType == RenderType.MESSAGE_TYPE_MINE_GROUP_NOTIFY
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Any?) {

    }

    override fun bindData(holder: BaseViewHolder, position: Int, msg: Any?) {

        // Any other message class, or a null message adapter, returns before the TextView is
        // touched, so its text stays as it was.
        if (msg !is NotifyMessage || mMessageAdapter == null) {
            return
        }
        // fromJson has to run before entity is read, and a message whose entity is still null
        // after parsing is not rendered.
        msg.fromJson()

        msg.entity ?: return

        // Only incoming notices are marked read, and read is a string, so only exactly "1" counts
        // as read. Setting the local flag first means later rebinds of the same object skip the
        // call.
        if (!isMine && msg.read != "1") {
            msg.read = "1"

            IMClient.getInstance().changeMsgReadStatus(imServiceConnector,
                    msg, null)

        }


        holder.getView<TextView>(R.id.vTvMsgBody).let {

            // The return value of this call is discarded.
            MsgHelper.instance().getUserInfoByMessage(msg)

            // On own messages the actor is the literal for "me"; otherwise it is the sender's
            // name.
            var from = if (isMine) "我" else msg.fromName

            var body = ""

            // Type codes without a branch, such as 9, 13, 14 or 16, leave body as an empty string.
            when (msg.entity.type) {
            //发起群聊
                1 -> {
                    // For a group whose groupType is 2, the text names the group's mainName
                    // instead of the actor.
                    body = if (mMessageAdapter.mGroupEntity == null) {
                        from + "发起了群聊"
                    } else {
                        if (mMessageAdapter?.mGroupEntity?.groupType == 2) {
                            mMessageAdapter?.mGroupEntity?.mainName + "已建立"
                        } else {
                            from + "发起了群聊"
                        }
                    }
                }
                2 -> {
                    // msg.list caches the contacts resolved from entity.content. A null result is
                    // looked up again on the next bind, but an empty list is kept and not looked
                    // up again.
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(imServiceConnector, msg.entity.content)
                    }
                    // When no contact resolves, a placeholder name is used in place of the member
                    // names.
                    if (msg.list == null || msg.list.isEmpty()) {
                        body = from + "将某某拉进了群聊"
                    } else {
                        val names = msg.list.map { it.name }
                        // Names are joined with commas, so contacts A and B give "A,B".
                        body = from + "将" + TextUtils.join(",", names) + "拉进了群聊"
                    }
                }
                3 -> {
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(imServiceConnector, msg.entity.content)
                    }
                    val names = msg.list.orEmpty().map { it.name }

                    // When invateId is null, -1 is passed. When no inviter is found, the text says
                    // the members joined by themselves.
                    var monitor = IMClient.getInstance().findContact(imServiceConnector, msg.entity?.invateId ?: -1)

                    body = if (monitor == null) {
                        TextUtils.join(",", names) + "加入了群聊"
                    } else {
                        (monitor.name ?: "") + '将' + TextUtils.join(",", names) + "拉进了群聊"
                    }

                }

            //删除
                4 -> {
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(imServiceConnector, msg.entity.content)
                    }
                    if (msg.list == null || msg.list.isEmpty()) {
                        body = from + "将某某踢出了群聊"
                    } else {
                        val names = msg.list.map { it.name }
                        body = msg.fromName + "将" + TextUtils.join(",", names) + "踢出了群聊"
                    }
                }

            //转让群主
                5 -> {
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(imServiceConnector, msg.entity.content)
                    }
                    if (msg.list == null || msg.list.isEmpty()) {
                        body = from + "将群主转让了给某某"
                    } else {
                        val names = msg.list.map { it.name }
                        body = from + "将群主转让了给" + TextUtils.join(",", names)
                    }
                }

            //添加群管理
                6 -> {
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(imServiceConnector, msg.entity.content)
                    }
                    if (msg.list == null || msg.list.isEmpty()) {
                        body = from + "添加了某某为群管理员"
                    } else {
                        val names = msg.list.map { it.name }
                        body = from + "添加了" + TextUtils.join(",", names) + "群管理员"
                    }
                }
            //删除群管理
                7 -> {
                    if (msg.list == null) {
                        msg.list = IMClient.getInstance().findContacts(imServiceConnector, msg.entity.content)
                    }

                    if (msg.list == null || msg.list.isEmpty()) {
                        body = from + "将某某移出了群管理员"
                    } else {
                        val names = msg.list.map { it.name }
                        body = from + "将" + TextUtils.join(",", names) + "移出了群管理员"
                    }
                }
                8 -> {
                    // Here content holds one contact id, and content that is not numeric becomes
                    // -1. A contact that is found supplies the name; otherwise the actor is used.
                    val contactEntity = IMClient.getInstance().findContact(imServiceConnector, msg.entity?.content?.toIntOrNull()
                            ?: -1)
                    if (contactEntity != null) {
                        body = "${contactEntity?.name ?: ""}退出了群聊"
                    } else {
                        body = "${from}退出了群聊"

                    }

                }

            //修改群名称
                10 -> body = "${from}修改群名称"

            //修改群头像
                11 -> body = "${from}修改群头像"

            //修改群描述
                12 -> body = "${from}修改群描述"
            //通过加群审核
                15 -> {
                    // This is the same id lookup as type 8, but a missing contact gives an empty
                    // name rather than the actor.
                    val contactEntity = IMClient.getInstance().findContact(imServiceConnector, msg.entity?.content?.toIntOrNull()
                            ?: -1)
                    body = "${contactEntity?.name ?: ""}通过入群审核"
                }

            //@所有人权限设置
                17 -> {
                    // Content "1" selects the "closed" wording, and any other value, null
                    // included, selects "opened".
                    body = when (msg.entity.content) {
                        "1" -> "@所有人权限已关闭"
                        else -> "@所有人权限已打开"
                    }
                }

            //加群审核开启关闭
                18 -> {
                    // Content "1" means join review is on, and any other value means it is off.
                    body = when (msg.entity.content) {
                        "1" -> "群主已开启入群审核"
                        else -> "群主已关闭入群审核"
                    }
                }

            //群管理权限设置
                19 -> {
                    // Content "1" limits management to the owner and admins, and any other value
                    // lets everyone manage.
                    body = when (msg.entity.content) {
                        "1" -> "已设置仅群主和群管理员可管理"
                        else -> "已设置所有人均可管理群"
                    }
                }

            }
            // body is always written at this point, so an unhandled type clears any text left from
            // an earlier bind.
            it?.text = body
        }


    }
}
