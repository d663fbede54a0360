/*
 * Lists file messages from a chat with an icon, name, size, sender and time. On first bind each
 * FileMessage's JSON content is parsed into a FileEntity, which is cached on the message. The more
 * icon hands its row's message to the callback set through setOption. A row click opens the file
 * preview only for file messages with status 3.
 */
package com.oa.message.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.Gson
import com.oa.message.R
import com.oa.message.activity.MsgPreviewFileAct
import com.oa.message.utils.MsgHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.utils.CommonUtils

import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.FileEntity
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.utils.DateUtil

class FilesRecordsAdapter constructor(val ctx: AbsActivity) : BaseAdapter<MessageEntity>() {
    /**
     * Invoked with the row's message when its more icon is tapped; while unset, the tap does
     * nothing.
     */
    private var option:((MessageEntity) -> Unit)? = null
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_files_records
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(holder: BaseViewHolder, position: Int, model: MessageEntity) {
        val ivFileIcon = holder.getView(R.id.vIvIcon) as ImageView
        val tvTitle = holder.getView(R.id.vTvTitle) as TextView
        val tvFileSize = holder.getView(R.id.vTvFileSize) as TextView
        val tvName = holder.getView(R.id.vTvCreatorName) as TextView
        val tvTime = holder.getView(R.id.vTvCreateTime) as TextView
        val ivMore = holder.getView(R.id.vIvMore) as ImageView
        // The click is bound again on each bind, so it always refers to the model currently shown
        // in this holder.
        RxClick.click(ivMore){
            option?.invoke(model)
        }
        MsgHelper.instance().getUserInfoByMessage(model)
        // Rows that are not FileMessage instances leave the recycled views unchanged.
        if(model is FileMessage){
            if(model.entity == null)
                // Parsed only when no entity is cached yet, so later binds of the same message
                // skip Gson.
                model.entity = Gson().fromJson<FileEntity>(model.content, FileEntity::class.java)
            model.entity?.let {
                ivFileIcon.setImageResource(CommonUtils.getIconByEndWith(it.file_name))
                tvTitle.text = it.file_name
                tvFileSize.text = CommonUtils.getMB(it.file_size.toString())
                tvName.text = model.fromName
                tvTime.text = DateUtil.getTime(model.created)
            }
        }
    }

    fun setOption(option: ((MessageEntity) -> Unit)? = null) {
        this.option = option
    }

    override fun onItemClickListener(itemView: View?, pos: Int, msg: MessageEntity) {
        // Any other status, or a non-file message, makes the click do nothing.
        if(msg is FileMessage && msg.status == 3){
            MsgPreviewFileAct.start(ctx,msg,itemView)
        }
    }

}
