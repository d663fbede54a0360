/*
 * Shows one fixed row holding a summary table. setData flattens the nested supplier models into a
 * single mixed list, and each bind copies that list into a lazily created SummaryTableAdapter.
 * Taps on the link text below the table are forwarded to the callback given to setOnClickTable.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.BuyPlanCentralizedSummaryModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

/**
 *集团汇总
 */
class BuyPlanCentralizedSummaryAdapter(
    val act: AbsActivity
) : BaseAdapter<Int?>() {
    init {
        add(1)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_plan_centralized_summary
    }

    private var onclickTable: (() -> Unit)? = null

    private val mAdapter by lazy {
        SummaryTableAdapter()
    }

    /**
     * Holds both detail entries and supplier entries, hence the element type Any.
     */
    private val data by lazy {
        mutableListOf<Any>()
    }

    /**
     * Each supplier's detail rows are added before the supplier itself, so its entry follows its
     * details. For one model with suppliers A (details d1, d2) and B (no details), the list
     * becomes d1, d2, A, B. Models without supNameList are skipped, and a null list leaves the
     * data empty.
     */
    fun setData(list: List<BuyPlanCentralizedSummaryModel>?) {
        data.clear()

        list?.let { list ->
            list.forEach { p ->
                val list = p.supNameList ?: return@forEach

                list.forEach { q ->
                    val detailList = q.detailList
                    if (detailList != null) {
                        data.addAll(detailList)
                    }
                    data.add(q)
                }
            }
        }

        notifyDataSetChanged()
    }

    fun setOnClickTable(
        onclickTable: (() -> Unit)? = null
    ) {
        this.onclickTable = onclickTable
    }

    override fun bindData(holder: BaseViewHolder, p: Int, data: Int?) {
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)

        mAdapter.clear()
        mAdapter.addAll(this.data)
        vLyTable.setAdapter(mAdapter)

        RxClick.click(vTvScanTable) {
            // Does nothing when no callback has been set.
            onclickTable?.invoke()
        }
    }

    override fun onItemClickListener(
        itemView: View?,
        pos: Int,
        t: Int?
    ) {
    }
}
