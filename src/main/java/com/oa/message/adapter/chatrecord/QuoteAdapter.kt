/*
 * Binds a quoted message inside a chat record by applying the record-style header and then the
 * quote rendering inherited from QuoteMsgAdapter.
 */
package com.oa.message.adapter.chatrecord

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.msg.QuoteMsgAdapter
import com.briverel.base.base.activity.AbsActivity
import zcim.lib.imservice.entity.QuoteMessage

class QuoteAdapter(ctx:AbsActivity,mMessageAdapter: ChatRecordAdapter ) : QuoteMsgAdapter(ctx,mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_quote
    }

    override fun bindData(holder: BaseViewHolder, position: Int, message: QuoteMessage?) {
        if (message == null || mMessageAdapter == null) return
        // The record header is set before setCommonHolder, so anything the shared binding writes
        // to the same views replaces it.
        setChatRecordMsgRender(holder, ctx, message)
        setCommonHolder(holder,position,message)
    }
}
