/*
 * Renders each downloaded or downloading knowledge file as a swipeable row and turns the row's
 * status code into the progress bar, progress label and action button. Every bind resets the
 * shared views first because holders are reused. Then it branches on model.status, and each branch
 * attaches its own status-icon click that calls pause, resume or restart on DownloaderManager.
 * Deleting asks for confirmation through a PromptDialog before calling DownloaderManager. Tapping
 * a row only opens the preview when status is 4.
 */
package com.oa.know.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.know.R
import com.oa.know.activity.KnowledgeFilePreviewAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.db.knowledge.DownloaderManager
import com.briverel.common.helper.db.knowledge.KnowledgeXModel
import com.briverel.common.utils.KnowledgeUtil
import com.briverel.common.utils.NumberUtils
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.view.SwipeDragLayout

class DownloaderAdapter(val act: AbsActivity) : BaseAdapter<KnowledgeXModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_downloader
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: KnowledgeXModel) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vConent = holder.getView(R.id.vConent) as LinearLayout
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvProgress = holder.getView(R.id.vTvProgress) as TextView
        val vPbSize = holder.getView(R.id.vPbSize) as ProgressBar
        val vIvStatus = holder.getView(R.id.vIvStatus) as ImageView
        val vTvDel = holder.getView(R.id.vTvDel) as TextView
        val vLySwipe = holder.getView(R.id.vLySwipe) as SwipeDragLayout

        // Swipe-to-delete is disabled only while status is 1; every other status, including
        // unknown ones, can be dragged.
        vLySwipe.canDragItem = model.status != 1

        vIvIcon.setImageResource(KnowledgeUtil.getIconByEndWith(model.fileFormat))
        vTvTitle.text = model.name
        // These calls undo what a status-4 bind did to a reused holder, where the icon and bar get
        // -1 and the label turns red for status 3.
        BaseUtils.setVisible(vIvStatus, 1)
        BaseUtils.setVisible(vPbSize, 1)
        BaseUtils.setTvColor(vTvProgress, R.color.cl_7B8290)

        // The dialog's listener captures this bind's model, so re-binding a recycled holder points
        // delete at the new row.
        RxClick.click(vTvDel) {
            PromptDialog(act)
                .setContent("确定删除本地文件？")
                .setLeft("取消")
                .setRight("确定")
                .setRightListener {
                    DownloaderManager.get().delete(model)
                }.show()
        }
        when (model.status) {
            1 -> {
                // A status-1 row draws its fill on the secondary track and clears the primary one;
                // status 2 does the reverse, so the two states look different at equal progress.
                vPbSize.secondaryProgress = model.progress
                vPbSize.progress = 0
                vIvStatus.setImageResource(R.drawable.ic_k_stop)
                RxClick.click(vIvStatus) {
                    DownloaderManager.get().pause(model)
                }
                // progressSize is divided twice by 1024, e.g. 5242880 gives 5.0, then
                // NumberUtils.getRoundUp is applied with 2 and "MB/" plus the total sizeStr is
                // appended.
                vTvProgress.text =
                    NumberUtils.getRoundUp((model.progressSize / 1024.0 / 1024.0), 2) + "MB/" + model.sizeStr
            }
            2 -> {
                vPbSize.secondaryProgress = 0
                vPbSize.progress = model.progress
                vIvStatus.setImageResource(R.drawable.ic_k_start)
                RxClick.click(vIvStatus) {
                    DownloaderManager.get().resume(model)
                }
                vTvProgress.text =
                    NumberUtils.getRoundUp((model.progressSize / 1024.0 / 1024.0), 2) + "MB/" + model.sizeStr
            }
            3 -> {
                BaseUtils.setTvColor(vTvProgress, R.color.cl_F92E2E)
                vTvProgress.text = "下载失败"
                vPbSize.secondaryProgress = model.progress
                vPbSize.progress = 0
                vIvStatus.setImageResource(R.drawable.ic_k_down_again)
                RxClick.click(vIvStatus) {
                    DownloaderManager.get().restart(model)
                }
            }
            // A status-4 row gets no click on vIvStatus, but the label shows "已完成-" with the total
            // size.
            4 -> {
                vTvProgress.text = "已完成-" + model.sizeStr
                vPbSize.secondaryProgress = 0
                vPbSize.progress = 0
                BaseUtils.setVisible(vIvStatus, -1)
                BaseUtils.setVisible(vPbSize, -1)
            }
        }

        // The content click is routed through onItemClickListener so the status check there
        // decides whether anything opens.
        RxClick.click(vConent) {
            onItemClickListener(it, position, model)
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: KnowledgeXModel) {
        if (model.status == 4) {
            KnowledgeFilePreviewAct.start(act, model.id)
        }
    }

}
