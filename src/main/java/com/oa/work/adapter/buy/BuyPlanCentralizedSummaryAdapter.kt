/*
 * Shows a single card with a summary table and a link whose action the host supplies. setData
 * flattens nested summary models into one flat row list and refreshes. Each bind copies that list
 * into one shared SummaryTableAdapter. setOnClickTable stores a callback that the link runs when
 * clicked, so it can be set before or after binding.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.BuyPlanCentralizedSummaryModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

class BuyPlanCentralizedSummaryAdapter(val act: AbsActivity) : BaseAdapter<Int>() {
    private val mAdapter by lazy { SummaryTableAdapter() }
    private val data by lazy { mutableListOf<Any>() }
    private var onclickTable: (() -> Unit)? = null

    init {
        // One placeholder element makes the card appear once; its Int value is never read.
        add(1)
    }


    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_buy_plan_centralized_summary


    fun setData(list: MutableList<BuyPlanCentralizedSummaryModel>?) {
        // Clearing first makes each call a replacement, not an append; a null list leaves the
        // table empty.
        data.clear()
        // Flatten: each supplier's detail rows followed by the supplier row itself
        list?.let {
            // Example: one model whose supNameList holds A (details d1, d2) and B (no details)
            // yields [d1, d2, A, B].
            it.forEach {
                it.supNameList?.let {
                    it.forEach {
                        it.detailList?.let { data.addAll(it) }
                        data.add(it)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Passing null, or never calling this, leaves the link doing nothing.
     */
    fun setOnClickTable(onclickTable: (() -> Unit)? = null) {
        this.onclickTable = onclickTable
    }


    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)

        // Clearing before addAll stops the shared table adapter from collecting duplicate rows on
        // rebind.
        mAdapter.clear()
        mAdapter.addAll(data)
        vLyTable.adapter = mAdapter

        RxClick.click(vTvScanTable) {
            onclickTable?.invoke()
        }

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {

    }
}
