/*
 * Shows an image message in a chat record and opens a preview on tap. It loads the local copy when
 * that file exists and the remote URL otherwise.
 */
package com.oa.message.adapter.chatrecord

import android.widget.ImageView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.ImagePreViewAct
import com.oa.message.adapter.msg.ImageMsgAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.GlideHelper
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.utils.FileUtil

class RecordImageAdapter(ctx: AbsActivity, mMessageAdapter: ChatRecordAdapter) : ImageMsgAdapter(ctx, mMessageAdapter) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_record_image
    }

    override fun bindData(holder: BaseViewHolder, position: Int, message: ImageMessage?) {
        if (message == null || mMessageAdapter == null) return
        setChatRecordMsgRender(holder, ctx, message)
        val vIvMsgBody = holder.getView<ImageView>(R.id.vIvMsgBody)
        vIvMsgBody?.setOnClickListener {
            // The preview is started with the tapped view, the session key and the message id as a
            // string.
            ImagePreViewAct.start(ctx, vIvMsgBody, message.sessionKey, message.msgId.toString())
        }
        // message.path is preferred. When that file is missing, the image is loaded from
        // message.url instead.
        if (FileUtil.isFileExist(message.path)) {
            GlideHelper.instance().load(vIvMsgBody, message.path)
        } else {
            GlideHelper.instance().load(vIvMsgBody, message.url)
        }
    }
}
