/*
 * Shows a nested chat record as its title followed by its content lines, with the record-style
 * sender header applied first.
 */
package com.oa.message.adapter.chatrecord

import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.msg.ChatRecordMsgAdapter
import com.briverel.base.base.activity.AbsActivity
import zcim.lib.imservice.entity.ChatRecordMesssage

class RecordChatRecordAdapter(ctx:AbsActivity,mMessageAdapter: ChatRecordAdapter ) : ChatRecordMsgAdapter(ctx,mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_record_chat_record
    }

    override fun bindData(holder: BaseViewHolder, position: Int, message: ChatRecordMesssage?) {
        if (message == null || mMessageAdapter == null) return
        setChatRecordMsgRender(holder, ctx, message)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvChatContent = holder.getView<TextView>(R.id.vTvChatContent)
        // A missing entity sets null text, which shows an empty title.
        vTvTitle.text = message.entity?.title
        val buffer = StringBuffer()
        // Each line gets a trailing newline, so contents ["a","b"] produce "a\nb\n", ending in a
        // blank line. Null contents give an empty string.
        message.entity?.contents?.forEach {content->
            buffer.append("${content}\n")
        }
        vTvChatContent.text = buffer.toString()


    }
}
