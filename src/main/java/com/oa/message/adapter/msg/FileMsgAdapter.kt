/*
 * Binds a file message to a chat row. The layout follows isMine, and the message's file JSON
 * supplies the icon, the name and the size. A local path under Config.path is then set on the
 * parsed entity. Status display is handed to setMsgRender, the failed marker resends the message,
 * a tap opens the preview and a long press opens the message popup.
 */
package com.oa.message.adapter.msg

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.MsgPreviewFileAct
import com.oa.message.adapter.MessageAdapter
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.utils.CommonUtils
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.FileMessage

/**
 *     注释:
 *
 （1）普通文件显示
 *
 */
open class FileMsgAdapter(val ctx: AbsActivity, mMessageAdapter: MessageAdapter): MsgBaseAdapter<FileMessage>(mMessageAdapter) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (isMine) R.layout.layout_mine_file else R.layout.layout_other_file
    }

    override fun bindData(holder: BaseViewHolder, position: Int, msg: FileMessage?) {
        if(msg == null || mMessageAdapter == null) return

        // The parsed entity may be null, and every use below checks for that, so a message without
        // readable file JSON still gets its status rendering and listeners.
        val entity = msg.fromFileJson()
        val vIvIcon: ImageView = holder.getView(R.id.vIvIcon)
        val vTvMsgBody: TextView? = holder.getView(R.id.vTvMsgBody)
        val vLyMsgBody: RelativeLayout?= holder.getView(R.id.vLyMsgBody)
        val vTvSize: TextView = holder.getView(R.id.vTvSize)

        if (entity != null) {
            vIvIcon.setImageResource(CommonUtils.getIconByEndWith(entity.file_name))
            vTvMsgBody?.text = entity.file_name
            vTvSize.text = CommonUtils.getMB(entity.file_size.toString() + "")
        }

        //设置附件的路径
        if(isMine){//自己
            // For your own messages an existing realPath is kept and only an empty one is filled
            // in; for other people's messages the path is always rebuilt from the file name.
            if (TextUtils.isEmpty(entity?.realPath)&&entity!=null) {
                entity.realPath = Config.path + localFileName(entity.file_name)  //自己的上传，就要给real赋值
            }
        }else{//他人
            if (entity != null) {
                entity.realPath = Config.path + localFileName(entity.file_name)//拼接文件名
            }
        }

        setMsgRender(holder, ctx, msg as MessageEntity, mMessageAdapter.isMultSelect)

        //点击重新发送按钮
        setOnFailedClick(holder){
            mMessageAdapter.reSendMsg(msg!!, position)

        }

        //点击跳转文件解析显示，仅状态为3时可预览
        vLyMsgBody?.setOnClickListener {
            // Taps are ignored unless the status is exactly 3, so in any other state the body does
            // nothing when tapped.
            if (msg.status != 3) {
                return@setOnClickListener
            }
            MsgPreviewFileAct.start(ctx, msg, vLyMsgBody)
        }

        vLyMsgBody?.setOnLongClickListener({
            mMessageAdapter.showMsgPopWindow(vLyMsgBody, msg as MessageEntity, position);
            true
        })

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FileMessage?) {

    }

    /**
     * Keeps only the last path segment and splits on both slash kinds, so "a/b\c.pdf" gives
     * "c.pdf". A bare "." or ".." becomes "_" or "__", and a null name comes back as null.
     */
    private fun localFileName(name: String?): String? {
        val base = name?.substringAfterLast('/')?.substringAfterLast('\\') ?: return name
        return if (base == "." || base == "..") base.replace('.', '_') else base
    }
}
