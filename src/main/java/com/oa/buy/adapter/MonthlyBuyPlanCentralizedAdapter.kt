/*
 * Binds each material of the centralized-purchase monthly plan to a card showing its name and
 * remark, a button that opens CustomTableOtherAct, and a nested supplier table. One lazily created
 * MonthlyCentralizedTableAdapter serves every card: bindData clears it, refills it from that
 * card's model and hands it to the card's MyTableLayout, so the table content is rebuilt on every
 * bind. setId has to be called before a button is tapped for the opened screen to receive the id.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.activity.CustomTableOtherAct
import com.oa.buy.model.MonthlyBuyPlanCentralizedModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

/**
 * 月度采购计划-集中采购 适配器
 */
class MonthlyBuyPlanCentralizedAdapter(
    val act: AbsActivity,
    val processType: Int = 10,
) : BaseAdapter<MonthlyBuyPlanCentralizedModel>() {

    /**
     * Built with this adapter's processType, so the default 10 gives the table the shorter header
     * set, which switches only on 11.
     */
    private val mMonthlyCentralizedTableAdapter by lazy {
        MonthlyCentralizedTableAdapter(
            processType = processType
        )
    }

    private var id_2: String? = null

    /**
     * The click handler reads id_2 when tapped, not when bound, so a later call still reaches
     * cards already on screen.
     */
    fun setId(id_2: String?) {
        this.id_2 = id_2
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_monthly_buy_plan_centralized
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: MonthlyBuyPlanCentralizedModel
    ) {
        val mVTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val mVTvContent = holder.getView<TextView>(R.id.vTvContent)
        val mVTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)
        mVTvTitle.text = model.materialName
        mVTvContent.text = model.remark

        RxClick.click(mVTvScanTable) {
            CustomTableOtherAct.start(act, processType, id_2, model.materialName)
        }

        val mVLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        mMonthlyCentralizedTableAdapter.clear()
        // Each supplier contributes its detail rows, then its proportion row, then the month total row
        model.supNameList?.forEach {
            mMonthlyCentralizedTableAdapter.also { adapter ->
                adapter.addAll(it.detailList)
                adapter.add(it)
                adapter.add(model)
            }
        }
        mVLyTable.setAdapter(mMonthlyCentralizedTableAdapter)
    }

    override fun onItemClickListener(
        itemView: View,
        pos: Int,
        model: MonthlyBuyPlanCentralizedModel?
    ) {
    }
}
