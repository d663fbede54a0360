/*
 * Binds a text message into the mine or other text bubble chosen by isMine. render converts the
 * content, and setMsgRender from MsgBaseAdapter fills the parts shared by all messages. The failed
 * mark and the long press call back into the MessageAdapter with this row's position.
 */
package com.oa.message.adapter.msg

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.oa.message.utils.Emoparsers
import com.briverel.base.base.activity.AbsActivity

import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.TextMessage

/**
 * 文本消息适配器: the text in a bubble, emoji phrases such as [微笑] drawn as their pictures. A long
 * press on the text opens the message menu; the failed mark resends.
 */
open class TextMsgAdapter(val ctx: AbsActivity, mMessageAdapter: MessageAdapter?) : MsgBaseAdapter<TextMessage>(mMessageAdapter) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (isMine) R.layout.layout_mine_text_message else R.layout.layout_other_text_message
    }

    override fun bindData(holder: BaseViewHolder, position: Int, textMessage: TextMessage?) {
        // If either is null the views are left untouched, still showing what the recycled holder
        // held.
        if (textMessage == null || mMessageAdapter == null) return
        val vLyMsgBody: LinearLayout = holder.getView(R.id.vLyMsgBody)
        val vTvMsgBody: TextView = holder.getView(R.id.vTvMsgBody)
        render(vTvMsgBody, textMessage.content)

        setMsgRender(holder, ctx, textMessage as MessageEntity, mMessageAdapter.isMultSelect)
        setOnFailedClick(holder) {
            // The position captured at bind time is what reSendMsg receives.
            mMessageAdapter.reSendMsg(textMessage, position)
        }
        vTvMsgBody.setOnLongClickListener {
            // Consuming the long press keeps a click from also firing.
            mMessageAdapter.showMsgPopWindow(vLyMsgBody, textMessage, position)
            true
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: TextMessage?) {
    }

    companion object {
        /** Shows the text with its emoji phrases as pictures; null shows nothing. */
        fun render(vTvMsgBody: TextView, content: String?) {
            vTvMsgBody.text = Emoparsers.instance().emoCharsequence(content ?: "")
        }
    }
}
