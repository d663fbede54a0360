/*
 * Draws each mention message in the shared text bubble. bindData parses the entity with fromJson
 * and colours it through render. It then lets setMsgRender from MsgBaseAdapter set the parts
 * common to all messages, and wires resend and the message menu to the MessageAdapter. render sits
 * in the companion and needs no adapter instance.
 */
package com.oa.message.adapter.msg

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.oa.message.utils.Emoparsers
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.StringUtils

import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.AtApointEntity
import zcim.lib.imservice.entity.AtApointMessage

/**
 * @消息适配器: a group text that mentions members, shown like a text message with the mentioned
 * names ("@张三", "@所有人") coloured.
 */
open class AtMsgAdapter(val ctx: AbsActivity, mMessageAdapter: MessageAdapter?) : MsgBaseAdapter<AtApointMessage>(mMessageAdapter) {

    override fun inflaterItemLayout(viewType: Int): Int {
        // Mine and others' mentions use the same layouts as plain text messages.
        return if (isMine) R.layout.layout_mine_text_message else R.layout.layout_other_text_message
    }

    override fun bindData(holder: BaseViewHolder, position: Int, message: AtApointMessage?) {
        // Without the message or the MessageAdapter nothing is bound, so the row keeps whatever a
        // recycled holder showed.
        if (message == null || mMessageAdapter == null) return
        val vLyMsgBody: LinearLayout = holder.getView(R.id.vLyMsgBody)
        val vTvMsgBody: TextView = holder.getView(R.id.vTvMsgBody)
        render(ctx, vTvMsgBody, message.fromJson())

        setMsgRender(holder, ctx, message as MessageEntity, mMessageAdapter.isMultSelect)
        setOnFailedClick(holder) {
            mMessageAdapter.reSendMsg(message, position)
        }
        // Returning true consumes the long press so no click follows it.
        vTvMsgBody.setOnLongClickListener {
            mMessageAdapter.showMsgPopWindow(vLyMsgBody, message, position)
            true
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: AtApointMessage?) {
    }

    companion object {
        /**
         * Shows the content with emoji pictures and each name of the comma-separated names
         * coloured (its first occurrence); a null entity leaves the view as it is.
         */
        fun render(ctx: AbsActivity, vTvMsgBody: TextView, entity: AtApointEntity?) {
            entity ?: return
            val span: SpannableString = Emoparsers.instance().emoSpannableString(ctx, entity.content ?: "")
            // For content "@张三 @李四 hi" and names "@张三,@李四", the coloured spans cover characters 0
            // to 3 and 4 to 7; a name not found in the text colours nothing.
            entity.names?.split(",")?.forEach { name ->
                if (StringUtils.isValue(name)) {
                    val start = span.indexOf(name)
                    if (start != -1) {
                        span.setSpan(ForegroundColorSpan(BaseUtils.getColor(R.color.cl_00AC96)), start, start + name.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                }
            }
            vTvMsgBody.text = span
        }
    }
}
