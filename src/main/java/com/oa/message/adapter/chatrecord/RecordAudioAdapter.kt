/*
 * Binds a voice message inside a chat record using only the shared record header; no
 * audio-specific views are set here.
 */
package com.oa.message.adapter.chatrecord

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.msg.AudioMsgAdapter
import com.briverel.base.base.activity.AbsActivity
import zcim.lib.imservice.entity.AudioMessage

class RecordAudioAdapter(ctx:AbsActivity,mMessageAdapter: ChatRecordAdapter ) : AudioMsgAdapter(ctx,mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_record_audio
    }

    override fun bindData(holder: BaseViewHolder, position: Int, message: AudioMessage?) {
        if (message == null || mMessageAdapter == null) return
        // Returns early when the message or the owning adapter is null, leaving the recycled views
        // as they were.
        setChatRecordMsgRender(holder, ctx, message)
    }
}
