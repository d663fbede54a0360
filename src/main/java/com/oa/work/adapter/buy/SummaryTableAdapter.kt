/*
 * Shows a summary table whose rows mix two model types, each with its own layout. getLayoutId
 * picks the layout from the runtime type of the entry at that position in datas, and bindData
 * fills fields by the same type check. Detail rows fill all six columns under the header titles,
 * while supplier rows set only the proportion field.
 */
package com.oa.work.adapter.buy

import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.SummaryDetModel
import com.oa.work.model.SummarySupNameModel
import com.briverel.common.widget.view.BaseTableAdapter

class SummaryTableAdapter : BaseTableAdapter<Any>() {

    /**
     * Entries that are not SummarySupNameModel, including detail rows, get the standard six-column
     * layout.
     */
    override fun getLayoutId(position: Int): Int {
        if (datas[position] is SummarySupNameModel) {
            return R.layout.adapter_buy_plan_centralized_summary_table_other
        } else {
            return R.layout.adapter_buy_plan_centralized_summary_table
        }
    }

    /**
     * There are six titles, in the same order as the six fields bound for a SummaryDetModel row.
     */
    override fun getTopHeaderTitles(): List<String> {
        return listOf("物料名称", "供应商", "基地", "基地采购占比", "基地本次需求数量", "本采购月累计下单数量")
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is SummaryDetModel) {
            val materialName = holder.getView<TextView>(R.id.materialName)
            val supName = holder.getView<TextView>(R.id.supName)
            val orgName = holder.getView<TextView>(R.id.orgName)
            val proportion = holder.getView<TextView>(R.id.proportion)
            val amount = holder.getView<TextView>(R.id.amount)
            val orderNum = holder.getView<TextView>(R.id.orderNum)
            materialName.text = model.materialName
            supName.text = model.supName
            orgName.text = model.orgName
            proportion.text = model.proportion
            // The amount is shown with its unit in brackets, so an amount of 5 with mainUnit "t"
            // reads "5(t)".
            amount.text = "${model.amount}(${model.mainUnit})"
            orderNum.text = model.orderNum
        } else if (model is SummarySupNameModel) {
            val proportion = holder.getView<TextView>(R.id.proportion)
            proportion.text = model.proportion
        }
    }
}
