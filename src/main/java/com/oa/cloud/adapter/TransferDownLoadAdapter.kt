/*
 * Lists DownloadInfo entries with a progress bar, size text and a button that pauses or resumes
 * the download through DownloadHelper. bindData derives a percentage from readLength and
 * contentLength and uses downStatus to pick the icon and the progress layer. notifyData applies
 * updates: it finds the entry by url, stores the new status and read length, and rebinds only that
 * row. Tapping a row asks for confirmation in a dialog built on ctx before DownloadHelper deletes
 * the task.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.Logger
import com.briverel.common.helper.filedown.DownloadHelper
import com.briverel.common.helper.filedown.DownloadInfo
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.dialog.PromptDialog

class TransferDownLoadAdapter constructor(val ctx: AbsActivity) : BaseAdapter<DownloadInfo>() {

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_transfer_other

    override fun bindData(holder: BaseViewHolder, position: Int, model: DownloadInfo) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vIvMore = holder.getView(R.id.vIvMore) as ImageView
        val vTvFileSize = holder.getView(R.id.vTvFileSize) as TextView
        val vPbSize = holder.getView(R.id.vPbSize) as ProgressBar
        vIvIcon.setImageResource(CommonUtils.getIconByEndWith(model.fileName))
        vTvTitle.text = model.fileName
        vTvFileSize.text = "${CommonUtils.getMB(model.readLength.toString())}/${CommonUtils.getMB(model.contentLength.toString())}"
        BaseUtils.setTvColor(vTvFileSize,R.color.cl_7B8290)
        RxClick.click(vIvMore){
            // Status 16 pauses; 18 and every other status resume.
            when(model.downStatus){
                16->{
                    DownloadHelper.getInstance().pause(model)
                }
                18->{
                    DownloadHelper.getInstance().resume(model)
                }
                else->{
                    DownloadHelper.getInstance().resume(model)
                }
            }
        }

        // Percentage of bytes read, e.g. 30 of 120 gives 0.25*100 = 25.
        val progress =((model.readLength.toDouble() / model.contentLength)*100).toInt()
        // Status 16 and the default branch draw the percentage on the secondary layer and set
        // primary to 0. Status 18 swaps the layers and replaces the size text with a cl_F92E2E
        // message.
        when(model.downStatus){
            16->{
                vIvMore.setImageResource(R.drawable.ic_stop)
                vPbSize.secondaryProgress = progress
                vPbSize.progress = 0
            }
            18->{
                vIvMore.setImageResource(R.drawable.ic_option_again)
                vTvFileSize.text = "下载失败"
                BaseUtils.setTvColor(vTvFileSize,R.color.cl_F92E2E)
                vPbSize.secondaryProgress = 0
                vPbSize.progress = progress
            }
            else->{
                vIvMore.setImageResource(R.drawable.ic_go)
                vPbSize.secondaryProgress = progress
                vPbSize.progress = 0
            }
        }

    }

    /**
     * 下载进度
     */
    fun notifyData(url:String?,status:Int,readLength:Long?){
        // Entries are matched by url, so with duplicate urls only the first is updated, and an
        // unknown url changes nothing.
        val model=datas.find { it.url==url }
        model?.let {
            val pos=datas.indexOf(model)
            if (pos == -1)return
            val statusChanged = model.downStatus != status
            model.downStatus=status
            readLength?.let {
                // Whole-number percentage by Long division, e.g. 50 of 120 gives 5000/120 = 41.
                val progress=it*100/model.contentLength
                Logger.info(progress.toString())
                //不变化不刷新
                if (!statusChanged && (model.progress==progress ||(progress-model.progress)<5)){
                    return
                }else{
                    model.progress=progress
                }
            }
            readLength?.let {
                model.readLength=it
            }
            notifyItemChanged(pos)
        }
    }


    /**
     * 删除
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: DownloadInfo) {
        PromptDialog(ctx).setContent("是否删除任务")
            .setLeft("取消")
            .setRight("确定")
            .setRightListener {
                DownloadHelper.getInstance().delete(model)
            }.show()
    }


    override fun onItemLongClickListener(itemView: View, pos: Int, model: DownloadInfo) {
    }

}
