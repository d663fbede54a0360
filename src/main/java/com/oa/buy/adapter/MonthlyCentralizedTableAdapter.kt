/*
 * Feeds a mixed row list into the supplier table under each monthly-plan card. Rows are typed by
 * class: SupDetailModel rows get the full detail layout, and every other object gets a two-cell
 * layout. bindData fills that layout as a proportion row for SupNameModel or as a month-total row
 * for MonthlyBuyPlanCentralizedModel. processType decides, in both the header list and the detail
 * binding, whether five weekly columns take part, and only the value 11 includes them.
 */
package com.oa.buy.adapter

import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.MonthlyBuyPlanCentralizedModel
import com.oa.buy.model.SupDetailModel
import com.oa.buy.model.SupNameModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter

class MonthlyCentralizedTableAdapter(
    val processType: Int = 11
) : BaseTableAdapter<Any>() {

    /**
     * With 11 there are 13 titles, otherwise 8; the two lists differ by the five weekly titles and
     * by the heading of the demand column, which in both cases shows model.amount.
     */
    override fun getTopHeaderTitles(): List<String> {
        return if (processType == 11)
            listOf(
                "供方", "规格", "单位", "截止25日库存", "截止25日在途",
                "日用量", "当月需求量", "第一周", "第二周", "第三周",
                "第四周", "第五周", "可用时间(天)"
            )
        else listOf(
            "供方", "规格", "单位", "截止25日库存", "截止25日在途",
            "日用量", "备库需求量（单位）", "可用时间(天)"
        )
    }

    /**
     * The choice reads datas[position] rather than the bound model; SupNameModel,
     * MonthlyBuyPlanCentralizedModel and any other type all share the second layout.
     */
    override fun getLayoutId(position: Int): Int {
        return if (datas[position] is SupDetailModel)
            R.layout.adapter_monthly_centralized_table
        else R.layout.adapter_monthly_centralized_table_other
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is SupDetailModel) {
            val supName = holder.getView<TextView>(R.id.supName)
            val spec = holder.getView<TextView>(R.id.spec)
            val stock = holder.getView<TextView>(R.id.stock)
            val transitStock = holder.getView<TextView>(R.id.transitStock)
            val dayDosage = holder.getView<TextView>(R.id.dayDosage)
            val amount = holder.getView<TextView>(R.id.amount)
            val availableTime = holder.getView<TextView>(R.id.availableTime)
            val unit = holder.getView<TextView>(R.id.unit)
            supName.text = model.supName
            spec.text = model.spec
            stock.text = model.stock
            transitStock.text = model.transitStock
            dayDosage.text = model.dayDosage
            amount.text = model.amount
            availableTime.text = model.availableTime
            unit.text = model.newsMainUnit

            val oneAmount = holder.getView<TextView>(R.id.oneAmount)
            val twoAmount = holder.getView<TextView>(R.id.twoAmount)
            val threeAmount = holder.getView<TextView>(R.id.threeAmount)
            val fourAmount = holder.getView<TextView>(R.id.fourAmount)
            val fiveAmount = holder.getView<TextView>(R.id.fiveAmount)
            // Under any other processType the weekly cells are passed to BaseUtils.setVisible with
            // -1 instead of receiving text, keeping the row in step with the eight-title header.
            if (processType == 11) {
                oneAmount.text = model.oneAmount
                twoAmount.text = model.twoAmount
                threeAmount.text = model.threeAmount
                fourAmount.text = model.fourAmount
                fiveAmount.text = model.fiveAmount
            } else {
                BaseUtils.setVisible(oneAmount, -1)
                BaseUtils.setVisible(twoAmount, -1)
                BaseUtils.setVisible(threeAmount, -1)
                BaseUtils.setVisible(fourAmount, -1)
                BaseUtils.setVisible(fiveAmount, -1)
            }

        } else if (model is SupNameModel) {
            // Both summary rows reuse the same two views; only the label and the value source
            // differ, the supplier's proportion here and the material's total amount below.
            val mVTvProportion = holder.getView<TextView>(R.id.proportion)
            val mVTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            mVTvTitle.text = "需求占比"
            mVTvProportion.text = model.proportion
        } else if (model is MonthlyBuyPlanCentralizedModel) {
            val mVTvProportion = holder.getView<TextView>(R.id.proportion)
            val mVTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            // An object of any other type gets the second layout with nothing written to it.
            mVTvTitle.text = "当月需求量合计"
            mVTvProportion.text = "${model.amount}"

        }

    }
}
