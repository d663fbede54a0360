/*
 * Binds one card per material showing its name, its remark, a link that opens CustomTableOtherAct,
 * and an embedded supplier table. All cards share a single table adapter, which is refilled on
 * every bind. processType is passed both to that adapter and to the screen the link opens.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.CustomTableOtherAct
import com.oa.work.model.MonthlyBuyPlanCentralizedModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

class MonthlyBuyPlanCentralizedAdapter(val act: AbsActivity, val processType: Int = 10) : BaseAdapter<MonthlyBuyPlanCentralizedModel>() {
    private val mMonthlyCentralizedTableAdapter by lazy {
        MonthlyCentralizedTableAdapter(processType)
    }
    /**
     * This is read when the link is tapped, so calling setId also affects cards that are already
     * bound.
     */
    private var id: String? = null
    fun setId(id: String?) {
        this.id = id
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_monthly_buy_plan_centralized

    override fun bindData(holder: BaseViewHolder, position: Int, model: MonthlyBuyPlanCentralizedModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)
        val vTvScan = holder.getView<TextView>(R.id.vTvScanTable)
        vTvTitle.text = model.materialName
        vTvContent.text = model.remark
        RxClick.click(vTvScan) {
            CustomTableOtherAct.start(act, processType, id, model.materialName)
        }

        val vTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        // The adapter is cleared first because, being shared, it still holds the rows of the
        // previously bound card.
        mMonthlyCentralizedTableAdapter.clear()
        // For each supplier this adds its detail rows, then its proportion row, then the card's
        // total row. Suppliers with 3 and 2 details give 9 rows, and a null list leaves the table
        // empty.
        model.supNameList?.forEach {
            mMonthlyCentralizedTableAdapter.addAll(it.detailList)
            mMonthlyCentralizedTableAdapter.add(it)
            mMonthlyCentralizedTableAdapter.add(model)
        }
        vTable.setAdapter(mMonthlyCentralizedTableAdapter)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: MonthlyBuyPlanCentralizedModel?) {
    }
}
