/*
 * Shows a text message inside a chat-record list, using the adapter_record_text layout and doing
 * nothing on item click. bindData applies the chat-record row rendering, then passes the message
 * content to TextMsgAdapter.render. The private helpers renderAt and setTextSapnColor work as a
 * pair: renderAt parses an AtApointMessage, builds an emoji span from its content and asks
 * setTextSapnColor to color each listed name.
 */
package com.oa.message.adapter.chatrecord

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.msg.TextMsgAdapter
import com.oa.message.utils.Emoparsers
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.StringUtils
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.AtApointEntity
import zcim.lib.imservice.entity.AtApointMessage
import zcim.lib.imservice.entity.TextMessage

class RecordTextAdapter(ctx: AbsActivity, mMessageAdapter: ChatRecordAdapter) : TextMsgAdapter(ctx, mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_record_text
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: TextMessage?) {

    }

    override fun bindData(holder: BaseViewHolder, position: Int, textMessage: TextMessage?) {
        if (null == textMessage || null == mMessageAdapter) {
            return
        }
        // setChatRecordMsgRender takes a MessageEntity, so the message is cast; the cast throws if
        // the object is not one.
        setChatRecordMsgRender(holder, ctx, textMessage as MessageEntity)
        // 消息文本展示
        val vTvMsgBody = holder.getView(R.id.vTvMsgBody) as TextView
        TextMsgAdapter.render(vTvMsgBody, textMessage!!.content)
    }

    private fun renderAt(vTvMsgBody: TextView, message: AtApointMessage) {
        var test = message.fromJson()
        test?.let {
            val span = Emoparsers.instance().emoSpannableString(ctx as Activity, it.content)
            // names is a comma-separated list, so "Ann,Bo" colors "Ann" and "Bo" separately.
            it.names.split(",").forEach { name -> setTextSapnColor(name, span) }
            vTvMsgBody.text = span
        }
    }

    private fun setTextSapnColor(tag: String, span: SpannableString) {
        if (!StringUtils.isValue(tag)) {
            return
        }
        // indexOf finds only the first match, so in "@Ann hi @Ann" just the first "@Ann" is
        // colored; a name that is not found leaves the span unchanged.
        val startTag = span.indexOf(tag)
        if (startTag == -1) {
            return
        }
        val endTag = startTag + tag.length
        span.setSpan(ForegroundColorSpan(BaseUtils.getColor(R.color.cl_00AC96)), startTag, endTag, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
}
