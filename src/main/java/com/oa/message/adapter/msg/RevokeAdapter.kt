/*
 * Fills one chat-list row for a revoked message: your own revokes get a fixed notice, and another
 * sender's revoke names that sender. When someone else's revoke is shown, it is also marked read
 * once through the IM client.
 */
package com.oa.message.adapter.msg

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.MsgHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils

import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.RevokeMessage

class RevokeAdapter(val ctx: AbsActivity) : MsgBaseAdapter<RevokeMessage>(null) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.layout_revoke
    }

    /**
     * A null msg returns without touching the views, so a recycled holder keeps whatever text it
     * showed before.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, msg: RevokeMessage?) {
        if (msg != null) {
            val vTvMsgBody = holder.getView(R.id.vTvMsgBody) as TextView
            val vTvEdit = holder.getView(R.id.vTvEdit) as TextView//重新编辑
            if (isMine) {
                vTvMsgBody.text = "你撤回了一条消息"
                BaseUtils.setVisible(vTvEdit, -1)
                RxClick.click(vTvEdit) {
                }
            } else {
                BaseUtils.setVisible(vTvEdit, -1)
                val entity: MessageEntity = msg
                MsgHelper.instance().getUserInfoByMessage(entity)
                // If fromName is null, a placeholder name is used in its place.
                vTvMsgBody.text = "${msg.fromName ?: "某某"}撤回了一条消息"
                // Mark the revoke notice from others as read
                if (msg.read != "1") {
                    // The local flag is set before the client call, so binding this row again
                    // later does not send a second read-status change.
                    msg.read = "1"
                    IMClient.getInstance().changeMsgReadStatus(imServiceConnector, entity, null)
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: RevokeMessage?) {

    }

}
