/*
 * Binds one header from two sources: the ExamineModel kept by setExaminModel and the
 * ExamineDetModel row. The list model supplies the title, department, time and status; the row
 * supplies the icon and the preferred name. content is written by both setExaminModel and
 * bindData, so it holds whichever value was computed last. After a bind, that value uses the
 * detail's owner name.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.ExamineDetModel
import com.oa.work.model.ExamineModel
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper

/**
 * 审批详情头部: the process name and state from act/detailNew (setExaminModel), the applicant
 * from the progress's resMap (the row, notifyItem).
 */
class ExamineDetHeaderAdapter : BaseAdapter<ExamineDetModel>() {

    private var mExamineModel: ExamineModel? = null

    /** 发起人, as the header shows it; also what a shared process card names as its starter. */
    var content: String = ""
        private set

    fun setExaminModel(model: ExamineModel?) {
        mExamineModel = model
        // Filled before any bind, so content can be used while only the list record is known.
        // notifyDataSetChanged then rebinds with the new model.
        content = "发起人：" + (model?.userName ?: "")
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_examine_det_header
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ExamineDetModel?) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        val vTvStatus = holder.getView<TextView>(R.id.vTvStatus)
        val examine = mExamineModel
        GlideHelper.instance().loadCircle(vIvIcon, model?.ownerMap?.icon)
        // The list record's processName wins. The row's name is used only when there is no list
        // record or its processName is null.
        vTvTitle.text = examine?.processName ?: model?.name ?: ""
        // The applicant's name from the detail wins; the list record's name stands in for it.
        val name = model?.ownerMap?.name ?: examine?.userName
        content = "发起人：" + (name ?: "")
        // For example, the department "行政部" adds two spaces and "行政部" after content; an empty or
        // null department adds nothing.
        vTvName.text = content + if (examine?.deptName.isNullOrEmpty()) "" else "  ${examine?.deptName}"
        vTvTime.text = "发起时间：" + (examine?.createTime ?: "")
        //状态：0审核中 1完成 2、4拒绝 3撤销
        when (examine?.processStatus) {
            0 -> {
                // examine cannot be null here, since null would not match 0, which lets the smart
                // cast read taskName.
                vTvStatus.text = (examine.taskName ?: "") + "审核中"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
            }
            1 -> {
                vTvStatus.text = "审批已完成"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
            }
            2, 4 -> {
                vTvStatus.text = "审批已拒绝"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
            }
            3 -> {
                vTvStatus.text = "审批已撤销"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
            }
            else -> vTvStatus.text = ""
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ExamineDetModel?) {
    }
}
