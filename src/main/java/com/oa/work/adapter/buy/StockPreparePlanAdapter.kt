/*
 * Shows one display item with a table of preparation-plan rows and a link that opens a summary
 * screen. Callers push rows and an id in through notifyItemData, which stores them and triggers a
 * redraw. bindData then refills the shared table adapter from the stored rows and binds the link
 * to open CustomTableOtherAct with the stored id.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.CustomTableOtherAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.ui.adapter.DisplayBaseAdapter
import com.briverel.common.widget.view.MyTableLayout

class StockPreparePlanAdapter(val act: AbsActivity) : DisplayBaseAdapter() {
    init {
        show()
    }
    private var data: List<Map<String, Any>>? = null
    private var id: String? = null

    /**
     * The rows are typed as maps of strings but stored as maps of Any, which Kotlin's covariant
     * List and Map value types allow. Calling this with no arguments resets both fields to null.
     */
    fun notifyItemData(data: List<Map<String, String>>? = null, id: String? = null) {
        this.id = id
        this.data = data
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_monthly_buy_plan_base

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)
        // The adapter is cleared before addAll so that repeated binds do not append the same rows
        // twice.
        mAdapter.clear()
        mAdapter.addAll(data)
        vLyTable.setAdapter(mAdapter)
        //查看汇总表
        RxClick.click(vTvScanTable) { CustomTableOtherAct.start(act, 20, id) }
    }

    private val mAdapter by lazy {
        StockPreparePlanTableAdapter()
    }


    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }
}
