/*
 * Renders an @-mention message in a chat record as emoji-parsed text in which each mentioned name
 * is recolored. renderAt parses the payload, builds the spannable from its content and splits the
 * comma-separated names, then setTextSapnColor colors the first occurrence of each name.
 */
package com.oa.message.adapter.chatrecord

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.msg.AtMsgAdapter
import com.oa.message.utils.Emoparsers
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.StringUtils
import zcim.lib.imservice.entity.AtApointMessage

class RecordAtApointAdapter(ctx:AbsActivity,mMessageAdapter: ChatRecordAdapter): AtMsgAdapter(ctx,mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_record_text
    }

    override fun bindData(holder: BaseViewHolder, position: Int, textMessage: AtApointMessage?) {
        // Unlike the sibling adapters, this one does not also require mMessageAdapter to be
        // non-null before binding.
        if (textMessage == null) return
        setChatRecordMsgRender(holder, ctx, textMessage)
        val vTvMsgBody = holder.getView<TextView>(R.id.vTvMsgBody)
        renderAt(vTvMsgBody,textMessage)
    }

    /**
     * Left empty, so tapping an item in the record does nothing.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: AtApointMessage?) {

    }

    private fun renderAt(vTvMsgBody: TextView, message: AtApointMessage){
        val entity = message.fromJson()
        entity?.apply {
            val  spanStr = Emoparsers.instance().emoSpannableString(ctx,entity.content)
            // Names are split on commas, so "Ann,Bob" looks up "Ann" and "Bob" separately, each
            // against the same spannable.
            names.split(",").forEach {str->
                setTextSapnColor(str, spanStr)
            }
            vTvMsgBody.text = spanStr
        }
    }

    /**
     * 局部改变文字的颜色
     *
     * @param tag
     * @param span
     */
    private fun setTextSapnColor(tag:String, span:SpannableString) {
        if (StringUtils.isValue(tag)) {
            // indexOf finds only the first match. For content "Ann hi Ann" and tag "Ann" it
            // returns 0, so characters 0 to 3 are colored and the second "Ann" stays plain. A name
            // not in the text returns -1 and changes nothing.
            val fstartIndex = span.indexOf(tag)
            if(fstartIndex == -1){
                return
            }
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after the name would also take
            // the color. The span ends at the start index plus the name length.
            span.setSpan(ForegroundColorSpan(BaseUtils.getColor(R.color.cl_00AC96)), fstartIndex, fstartIndex + tag.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        }
    }
}
