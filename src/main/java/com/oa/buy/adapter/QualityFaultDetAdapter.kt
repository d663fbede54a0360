/*
 * Binds quality-fault records in one of three layouts chosen by the constructor's type, and each
 * layout shows a different set of labelled fields. The same type value picks both the layout in
 * inflaterItemLayout and the branch in bindData, so the view ids looked up always belong to the
 * inflated layout. Item clicks do nothing.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.QualityFaultDetModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class QualityFaultDetAdapter(val type: Int = 0) : BaseAdapter<QualityFaultDetModel>() {
    /**
     * Loaded once, on first use by the fallback branch, which turns model.result into a label
     * through this array.
     */
    private val resultType by lazy { BaseUtils.getStringArray(R.array.resultType) }

    override fun onItemClickListener(itemView: View?, pos: Int, model: QualityFaultDetModel?) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        // Types 0 and 1 have their own layouts. Every other value, such as 2 or 5, uses the third
        // layout.
        return if (type == 0) R.layout.adapter_quality_fault_det else if (type == 1) R.layout.adapter_quality_fault_det_1 else R.layout.adapter_quality_fault_det_2
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: QualityFaultDetModel) {
        when (type) {
            0 -> {
                // The local names here do not match the views. This one holds solutionStr, and the
                // next ones hold num, plannedDate, remark and relationOrderId.
                val supName = holder.getView<ItemTextSecLayout>(R.id.solutionStr)
                val wlpActualEndTime = holder.getView<ItemTextSecLayout>(R.id.num)
                val reportShadedTime = holder.getView<ItemTextSecLayout>(R.id.plannedDate)
                val vTvScanTable = holder.getView<ItemTextSecLayout>(R.id.remark)
                val creatUserName = holder.getView<ItemTextSecLayout>(R.id.relationOrderId)

                supName.setContent(model.solutionStr)
                wlpActualEndTime.setContent(model.num)
                reportShadedTime.setContent(model.plannedDate)
                vTvScanTable.setContent(model.remark)
                creatUserName.setContent(model.relationOrderId)
            }
            1 -> {
                val dhdCodeTv = holder.getView<ItemTextSecLayout>(R.id.dhdCode)
                val actualReceiveDateTv = holder.getView<ItemTextSecLayout>(R.id.actualReceiveDate)
                val realNumTv = holder.getView<ItemTextSecLayout>(R.id.realNum)
                val sampleNumberTv = holder.getView<ItemTextSecLayout>(R.id.sampleNumber)
                val finishTimeTv = holder.getView<ItemTextSecLayout>(R.id.finishTime)

                dhdCodeTv.setContent(model.dhdCode)
                actualReceiveDateTv.setContent(model.actualReceiveDate)
                realNumTv.setContent(model.realNum)
                sampleNumberTv.setContent(model.sampleNumber)
                finishTimeTv.setContent(model.finishTime)
            }
            else -> {
                val supName = holder.getView<ItemTextSecLayout>(R.id.result)
                val wlpActualEndTime = holder.getView<ItemTextSecLayout>(R.id.faultNum)
                val reportShadedTime = holder.getView<ItemTextSecLayout>(R.id.qualityRemark)

                // result is used as an index into resultType, and findItemByIndex gives back the
                // label that is shown.
                supName.setContent(BaseUtils.findItemByIndex(resultType, model.result))
                wlpActualEndTime.setContent(model.faultNum)
                reportShadedTime.setContent(model.qualityRemark)
            }
        }
    }
}
