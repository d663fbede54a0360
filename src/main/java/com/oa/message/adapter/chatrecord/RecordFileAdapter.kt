/*
 * Shows a file message in a chat record with a type icon, name and size, and works out the file's
 * path on the device. bindData sets realPath on the parsed entity. Taps open the file only when
 * the message status is 3. Long-press and failure clicks call back into the owning
 * ChatRecordAdapter for the popup and resend. localFileName strips directory parts from the file
 * name before it is joined to Config.path.
 */
package com.oa.message.adapter.chatrecord

import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.msg.FileMsgAdapter
import com.oa.message.utils.MsgHelper
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.utils.CommonUtils
import zcim.lib.imservice.entity.FileMessage
import java.io.File

class RecordFileAdapter(ctx:AbsActivity,mMessageAdapter: ChatRecordAdapter ) : FileMsgAdapter(ctx,mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_record_file
    }

    override fun bindData(holder: BaseViewHolder, position: Int, msg: FileMessage?) {
        if (msg == null || mMessageAdapter == null) return
        val entity = msg.fromFileJson()
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvMsgBody = holder.getView<TextView>(R.id.vTvMsgBody)
        val vLyMsgBody = holder.getView<RelativeLayout>(R.id.vLyMsgBody)
        val vTvSize = holder.getView<TextView>(R.id.vTvSize)
        entity?.let {
            // The icon is chosen from the file name's ending. The size text is built from
            // file_size converted to a string.
            vIvIcon.setImageResource(CommonUtils.getIconByEndWith(it.file_name))
            vTvMsgBody?.text = it.file_name
            vTvSize.text = CommonUtils.getMB(it.file_size.toString())
        }
        if (isMine) {
            // For the sender, an existing realPath is kept, and only an empty one is filled from
            // Config.path and the bare file name.
            if (TextUtils.isEmpty(entity?.realPath) && entity != null) {//如果存在本地对象就复制本地对象的路径，不存在就用约定的本地文件路径
                entity.realPath = Config.path + localFileName(entity.file_name)
            }

        } else {
            // For received files, realPath is overwritten every time with Config.path plus the
            // bare name. A null entity skips the assignment.
            entity?.realPath = Config.path + localFileName(entity?.file_name)
        }



        setChatRecordMsgRender(holder, ctx, msg)
        // A failed send is retried through the owning adapter with this item's position.
        setOnFailedClick(holder) {
            mMessageAdapter.reSendMsg(msg, position)
        }
        vLyMsgBody?.setOnClickListener {
            // only files whose message status is 3 can be opened
            if (msg.status != 3) return@setOnClickListener
            MsgHelper.instance().openMsgFile(ctx, msg, 60)
        }
        vLyMsgBody?.setOnLongClickListener {
            // Long-press anchors the message popup to the name text view and returns true to
            // consume the event.
            mMessageAdapter.showMsgPopWindow(vTvMsgBody, msg, position)
            true
        }

    }

    private fun localFileName(name: String?): String? {
        if (name == null) return null
        // File(name).name keeps only the last path segment, so "docs/a/report.pdf" becomes
        // "report.pdf". "." and ".." map to an empty string, which leaves realPath equal to
        // Config.path.
        val base = File(name).name
        return if (base == "." || base == "..") "" else base
    }
}
