/*
 * Binds upload tasks to list rows, showing progress, a size readout and a pause or resume button,
 * and keeps rows current as upload state changes. bindData draws each row from its UploadModel's
 * upStatus and byte counts. notifyData applies an incoming update to the matching stored model,
 * then redraws only that row. Button taps and item taps are routed to the UploadHelper singleton,
 * which owns pausing, resuming and deleting.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.service.UploadHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.fileup.UploadModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.dialog.PromptDialog

class TransferUploadAdapter(val ctx: AbsActivity) : BaseAdapter<UploadModel>() {


    override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_transfer_other

    override fun bindData(holder: BaseViewHolder, position: Int, model: UploadModel) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vIvMore = holder.getView<ImageView>(R.id.vIvMore)
        val vTvFileSize = holder.getView<TextView>(R.id.vTvFileSize)
        val vPbSize = holder.getView<ProgressBar>(R.id.vPbSize)

        // 6 and 16 are running states, 18 is the failed state
        RxClick.click(vIvMore) {
            // Running tasks get paused; failed tasks and every other status get resumed.
            when (model.upStatus) {
                6, 16 -> UploadHelper.instance().pause(model)
                18 -> UploadHelper.instance().resume(model)
                else -> UploadHelper.instance().resume(model)
            }
        }

        // Percent of bytes uploaded, truncated, e.g. 512 of 2048 gives 51200 / 2048 = 25.
        var p = (model.uploadLength.toDouble() * 100 / model.contentLength).toInt()
        vTvFileSize.text = "${CommonUtils.getMB(model.uploadLength.toString())}/${CommonUtils.getMB(model.contentLength.toString())}"
        // The grey color is reset on every bind because a recycled row may still be red from a
        // failed item.
        BaseUtils.setTvColor(vTvFileSize,R.color.cl_7B8290)

        // Running and other states show progress on the secondary layer with the primary layer at
        // zero, while the failed state swaps the layers and replaces the size text.
        when (model.upStatus) {
            6, 16 -> {
                vIvMore.setImageResource(R.drawable.ic_stop)
                vPbSize.secondaryProgress = p
                vPbSize.progress = 0
            }
            18 -> {
                vIvMore.setImageResource(R.drawable.ic_option_again)
                vTvFileSize.text = "上传失败"
                BaseUtils.setTvColor(vTvFileSize,R.color.cl_F92E2E)
                vPbSize.secondaryProgress = 0
                vPbSize.progress = p
            }
            else -> {
                vIvMore.setImageResource(R.drawable.ic_go)
                vPbSize.secondaryProgress = p
                vPbSize.progress = 0
            }
        }
        vIvIcon.setImageResource(CommonUtils.getIconByEndWith(model.fileName))
        vTvTitle.text = model.fileName

    }

    fun notifyData(mUploadModel: UploadModel?) {
        // Matches on unique, so the update may be a different instance from the stored model.
        val firstOrNull = datas.firstOrNull { it.unique == mUploadModel?.unique }
        firstOrNull?.let {
            val indexOf = datas.indexOf(it)
            if (indexOf == -1) return
            // A null status falls back to 0, but uploadLength is only copied when present, so the
            // old byte count stays.
            it.upStatus = mUploadModel?.upStatus ?: 0
            mUploadModel?.uploadLength?.let { data -> it.uploadLength = data }
            notifyItemChanged(indexOf)
        }
    }

    /**
     * Tapping a row asks for confirmation, and the task is deleted only through the right button.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: UploadModel) {
        PromptDialog(ctx)
            .setContent("是否删除任务")
            .setLeft("取消")
            .setRight("确定")
            .setRightListener {
                UploadHelper.instance().delete(model)
            }.show()
    }

    override fun onItemLongClickListener(itemView: View?, pos: Int, model: UploadModel) {

    }
}
