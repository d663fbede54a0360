/*
 * Binds a forwarded chat-record card: a title, up to four preview lines from entity.contents, the
 * common message rendering with resend on failure, a long-press menu, and a tap that opens
 * ChatRecordAct with the record entity. Each preview TextView is filled from one fixed index of
 * contents, so items after the fourth are not shown.
 */
package com.oa.message.adapter.msg

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.ChatRecordAct
import com.oa.message.adapter.MessageAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import zcim.lib.imservice.entity.ChatRecordMesssage

open class ChatRecordMsgAdapter(val ctx: AbsActivity, mMessageAdapter: MessageAdapter) : MsgBaseAdapter<ChatRecordMesssage>(mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return if(isMine) R.layout.layout_mine_chat_record_message else R.layout.layout_other_chat_record_message
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ChatRecordMesssage?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, message: ChatRecordMesssage?) {

        if (message == null || mMessageAdapter == null) {
            return
        }
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvChatContent = holder.getView(R.id.vTvChatContent) as TextView
        val vTvChatContent1 = holder.getView(R.id.vTvChatContent1) as TextView
        val vTvChatContent2 = holder.getView(R.id.vTvChatContent2) as TextView
        val vTvChatContent3 = holder.getView(R.id.vTvChatContent3) as TextView
        val vLyMsgBody = holder.getView(R.id.vLyMsgBody) as LinearLayout
        vTvTitle.text = message.entity?.title
        var contents = message.entity?.contents
        // A missing contents list is treated as empty, so all four preview lines get -1.
        if (contents == null) {
            contents = mutableListOf()
        }
        // Slot n is shown with contents[n] only when the list has more than n items; with two
        // items, slots 0 and 1 get text and slots 2 and 3 get -1.
        if (contents.size > 0) {
            BaseUtils.setVisible(vTvChatContent, 1)
            vTvChatContent.text = contents[0]
        } else {
            BaseUtils.setVisible(vTvChatContent, -1)
        }

        if (contents.size > 1) {
            BaseUtils.setVisible(vTvChatContent1, 1)
            vTvChatContent1.text = contents[1]
        } else {
            BaseUtils.setVisible(vTvChatContent1, -1)
        }

        if (contents.size > 2) {
            BaseUtils.setVisible(vTvChatContent2, 1)
            vTvChatContent2.text = contents[2]
        } else {
            BaseUtils.setVisible(vTvChatContent2, -1)
        }

        if (contents.size > 3) {
            BaseUtils.setVisible(vTvChatContent3, 1)
            vTvChatContent3.text = contents[3]
        } else {
            BaseUtils.setVisible(vTvChatContent3, -1)
        }

        // The shared rendering and the resend hook run after the preview text is set.
        setMsgRender(holder, ctx, message, mMessageAdapter.isMultSelect)
        setOnFailedClick(holder) {
            mMessageAdapter.reSendMsg(message, position)
        }

        vLyMsgBody.setOnLongClickListener {
            mMessageAdapter.showMsgPopWindow(vLyMsgBody, message, position)
            true
        }
        // message.entity is passed as it is; it is read with ?. above, so it may be null here.
        vLyMsgBody.setOnClickListener {
            // 跳转
            ChatRecordAct.start(ctx, message.entity)
        }
    }
}
