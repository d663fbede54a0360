/*
 * Binds each recent session into a row of the chat list. bindData picks the name and portrait by
 * session type, turns the latest message's emoji phrases into pictures, and sets the time, unread
 * badge, muted mark and background. updateRecentInfoByShield finds a row by sessionKey and changes
 * it in place when a group's mute status changes.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.Emoparsers
import com.oa.message.utils.MsgHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper

import zcim.lib.DB.entity.GroupEntity
import zcim.lib.imservice.entity.RecentInfo
import zcim.lib.utils.DateUtil

/**
 * 会话列表: one row per recent session with its portrait, name, latest message, time and unread
 * count; a muted session shows the muted mark and a top session a grey background. Taps go to the
 * listener the session list sets (it opens the chat).
 */
class ChatAdapter(val act: AbsActivity) : BaseAdapter<RecentInfo>() {

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_chat

    override fun bindData(holder: BaseViewHolder, position: Int, model: RecentInfo) {
        val vIvPortrait = holder.getView<ImageView>(R.id.vIvPortrait)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)
        val vTvUnread = holder.getView<TextView>(R.id.vTvUnread)
        val vIvForbidden = holder.getView<ImageView>(R.id.vIvForbidden)

        // Single chats with a helper (and with oneself) show the helper's name and icon.
        if (model.sessionType == 1) {
            // The helper name wins when MsgHelper returns one, then chatName, then name.
            vTvName.text = MsgHelper.instance().isMsgHelperName(model.peerId) ?: model.chatName ?: model.name
            MsgHelper.instance().setPersonHelperIcon(model.peerId, vIvPortrait, model.avatarUrl)
        } else {
            // Group and other sessions use chatName, falling back to name, and a plain circular
            // avatar.
            vTvName.text = model.chatName ?: model.name
            GlideHelper.instance().loadCircle(vIvPortrait, model.avatarUrl)
        }
        vTvContent.text = Emoparsers.instance().emoCharsequence(model.latestMsgData ?: "")
        // An updateTime of 0 or less shows no time.
        vTvTime.text = if (model.updateTime > 0) DateUtil.getSessionTime(model.updateTime) else ""

        // More than 99 unread shows "99+".
        if (model.unReadCnt > 0) {
            BaseUtils.setVisible(vTvUnread, 1)
            // For example, 150 unread shows "99+" and 99 shows "99".
            vTvUnread.text = if (model.unReadCnt > 99) "99+" else model.unReadCnt.toString()
        } else {
            BaseUtils.setVisible(vTvUnread, -1)
        }
        BaseUtils.setVisible(vIvForbidden, if (model.isForbidden) 1 else -1)
        // Both branches set a colour so a recycled row never keeps a top session's grey.
        BaseUtils.setBgColor(holder.itemView, if (model.isTop) R.color.cl_F8F8F8 else R.color.white)
    }

    /**
     * A group's mute setting changed: its row takes the group's status (1 muted) and is redrawn.
     */
    fun updateRecentInfoByShield(groupEntity: GroupEntity) {
        // A group with no row in the list is ignored; only the first row with that sessionKey is
        // updated.
        val info = datas.find { it.sessionKey == groupEntity.sessionKey } ?: return
        // Any status other than 1 clears the muted mark.
        info.isForbidden = groupEntity.status == 1
        updateItem(info)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: RecentInfo?) {
    }
}
