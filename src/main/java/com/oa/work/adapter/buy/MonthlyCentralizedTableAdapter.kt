/*
 * Feeds a supplier table whose rows mix three model types. SupDetailModel rows use the full detail
 * layout, while SupNameModel and MonthlyBuyPlanCentralizedModel rows share a two-field layout that
 * shows a label and one number. processType 11 adds five weekly headers and fills the weekly
 * cells; any other value leaves them out. Callers supply the rows in display order, as
 * MonthlyBuyPlanCentralizedAdapter does for each supplier.
 */
package com.oa.work.adapter.buy

import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.MonthlyBuyPlanCentralizedModel
import com.oa.work.model.SupDetailModel
import com.oa.work.model.SupNameModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter

class MonthlyCentralizedTableAdapter (val processType: Int = 11):BaseTableAdapter<Any>(){
    override fun getTopHeaderTitles(): List<String?>? {
        // Type 11 gives 12 headers including the weekly columns, and any other type gives 7. The
        // detail bind below fills the weekly cells only for type 11, matching these headers.
        return if(processType == 11)  listOf("供方", "规格","截止25日库存（吨）","截止25日在途（吨）","日用量（吨）","当月需求量（吨）", "第一周","第二周","第三周","第四周","第五周","可用时间(天)")
        else listOf("供方", "规格","截止25日库存（吨）","截止25日在途（吨）","日用量（吨）","备库需求量（单位）","可用时间(天)")
    }

    override fun getLayoutId(position: Int): Int {
        // Only SupDetailModel gets the detail layout. Every other row type, including the supplier
        // and total rows, gets the other layout, which bindData expects to contain proportion and
        // vTvTitle.
        return if(datas[position]is SupDetailModel) R.layout.adapter_monthly_centralized_table
        else R.layout.adapter_monthly_centralized_table_other
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if(model is SupDetailModel){
            val vTvSupName = holder.getView<TextView>(R.id.supName)
            val vTvSpec = holder.getView<TextView>(R.id.spec)//规格
            val vTvStock = holder.getView<TextView>(R.id.stock)//截止25日库存
            val vTvTransitStock = holder.getView<TextView>(R.id.transitStock)//截止25日在途
            val vTvDayDosage = holder.getView<TextView>(R.id.dayDosage)//日用量
            val vTvAmount = holder.getView<TextView>(R.id.amount)//当月需求量
            val vTvAvailableTime = holder.getView<TextView>(R.id.availableTime)//可用时间
            vTvSupName.text = model.supName
            vTvSpec.text = model.spec
            vTvStock.text = model.stock
            vTvTransitStock.text = model.transitStock
            vTvDayDosage.text = model.dayDosage
            // The amount gets a 吨 suffix here, so 30 shows "30吨", while the other cells show their
            // values as given.
            vTvAmount.text = "${model.amount}吨"
            vTvAvailableTime.text = model.availableTime

            val vTvOneAmount = holder.getView<TextView>(R.id.oneAmount)//一周需求量
            val vTvTwoAmount = holder.getView<TextView>(R.id.twoAmount)//二周需求量
            val vTvThreeAmount = holder.getView<TextView>(R.id.threeAmount)//三周需求量
            val vTvFourAmount = holder.getView<TextView>(R.id.fourAmount)//四周需求量
            val vTvFiveAmount = holder.getView<TextView>(R.id.fiveAmount)//五周需求量
            if(processType == 11){
                vTvOneAmount.text = model.oneAmount
                vTvTwoAmount.text = model.twoAmount
                vTvThreeAmount.text = model.threeAmount
                vTvFourAmount.text = model.fourAmount
                vTvFiveAmount.text = model.fiveAmount
            }else{
                // The weekly cells are left unfilled and are passed to BaseUtils.setVisible with
                // -1.
                BaseUtils.setVisible(vTvOneAmount,-1)
                BaseUtils.setVisible(vTvTwoAmount,-1)
                BaseUtils.setVisible(vTvThreeAmount,-1)
                BaseUtils.setVisible(vTvFourAmount,-1)
                BaseUtils.setVisible(vTvFiveAmount,-1)
            }

        }else if(model is SupNameModel){
            // Supplier row: a fixed label plus the supplier's proportion.
            val vTvProportion = holder.getView<TextView>(R.id.proportion)
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            vTvTitle.text = "需求占比"
            vTvProportion.text = model.proportion
        }else if(model is MonthlyBuyPlanCentralizedModel){
            val vTvProportion = holder.getView<TextView>(R.id.proportion)
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            // Total row: the material's monthly amount, which is repeated after each supplier's
            // rows.
            vTvTitle.text = "当月需求量合计(吨)"
            vTvProportion.text = "${model.amount}"
        }
    }
}
