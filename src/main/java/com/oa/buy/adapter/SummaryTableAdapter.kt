/*
 * Renders the centralized summary table from a list of mixed types. getLayoutId and bindData both
 * branch on the item type. SummaryDetModel rows get the main layout and fill six cells.
 * SummarySupNameModel rows get a separate layout and set only the proportion cell. Items of any
 * other type get the main layout and no text.
 */
package com.oa.buy.adapter

import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.SummaryDetModel
import com.oa.buy.model.SummarySupNameModel
import com.briverel.common.widget.view.BaseTableAdapter

class SummaryTableAdapter : BaseTableAdapter<Any>() {

    override fun getLayoutId(position: Int): Int {

        // This type check has to agree with the bindData branches. The other layout only needs a
        // proportion view, because that is the only one looked up for this type.
        if (datas[position] is SummarySupNameModel)
            return R.layout.adapter_buy_plan_centralized_summary_table_other

        return R.layout.adapter_buy_plan_centralized_summary_table
    }

    override fun getTopHeaderTitles(): List<String>? {
        // Same order as the six cells filled for a SummaryDetModel row.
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

            // Puts the unit in parentheses after the quantity, so 120 with mainUnit "kg" shows
            // "120(kg)".
            amount.text = "${model.amount}(${model.mainUnit})"

            orderNum.text = model.orderNum

        } else if (model is SummarySupNameModel) {
            val proportion = holder.getView<TextView>(R.id.proportion)

            proportion.text = model.proportion
        }
    }
}
