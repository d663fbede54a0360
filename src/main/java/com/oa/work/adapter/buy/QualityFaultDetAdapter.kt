/*
 * Renders quality fault details in one of three modes, chosen once by the constructor's type.
 * inflaterItemLayout and bindData both switch on the same value, so each mode's layout and its
 * bound fields must stay paired. Mode 0 shows how the fault is handled: solution, quantity,
 * planned date, remark and related order. Mode 1 shows the quality inspection number, count and
 * finish time. Any other value shows the inspection result, fault count and quality remark.
 */
package com.oa.work.adapter.buy

import android.view.View

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.QualityFaultDetModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class QualityFaultDetAdapter(val type:Int=0):BaseAdapter<QualityFaultDetModel>(){
    override fun inflaterItemLayout(viewType: Int): Int {
        // Any type other than 0 or 1 falls to the third layout. For example, 2 and -1 both use
        // adapter_quality_fault_det_2.
        return when(type){
            0->R.layout.adapter_quality_fault_det
            1->R.layout.adapter_quality_fault_det_1
            else->R.layout.adapter_quality_fault_det_2
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: QualityFaultDetModel) {
        // Each branch looks up only the view ids of the layout chosen for the same type. A branch
        // that doesn't match its layout would fail at getView or at the cast.
        when(type){
                0->{
                    val solutionStr=holder.getView(R.id.solutionStr)as ItemTextSecLayout
                    val num=holder.getView(R.id.num)as ItemTextSecLayout
                    val plannedDate=holder.getView(R.id.plannedDate)as ItemTextSecLayout
                    val remark=holder.getView(R.id.remark)as ItemTextSecLayout
                    val relationOrderId=holder.getView(R.id.relationOrderId)as ItemTextSecLayout

                    solutionStr.setContent(model.solutionStr)
                    num.setContent(model.num)
                    plannedDate.setContent(model.plannedDate)
                    remark.setContent(model.remark)
                    relationOrderId.setContent(model.relationOrderId)
                }
            1->{
                val qualityNo=holder.getView(R.id.qualityNo)as ItemTextSecLayout
                val qualityNum=holder.getView(R.id.qualityNum)as ItemTextSecLayout
                val finishTime=holder.getView(R.id.finishTime)as ItemTextSecLayout

                qualityNo.setContent(model.qualityNo)
                qualityNum.setContent(model.qualityNum)
                finishTime.setContent(model.finishTime)
            }
            else ->{
                val result=holder.getView(R.id.result)as ItemTextSecLayout
                val faultNum=holder.getView(R.id.faultNum)as ItemTextSecLayout
                val qualityRemark=holder.getView(R.id.qualityRemark)as ItemTextSecLayout

                // The result is not shown as raw text. It is replaced by the entry at that
                // position in the resultType string array, looked up through
                // BaseUtils.findItemByIndex.
                result.setContent(BaseUtils.findItemByIndex(resultType,model.result))
                faultNum.setContent(model.faultNum)
                qualityRemark.setContent(model.qualityRemark)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: QualityFaultDetModel?) {

    }


    /**
     * The string array is loaded on first use, which happens only in the third mode, and then kept
     * for this adapter instance.
     */
    private val resultType by lazy {
        BaseUtils.getStringArray(R.array.resultType)
    }
}
