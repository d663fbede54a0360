/*
 * Shows a monthly purchase plan table in one card, with a link to a fuller table view.
 * `notifyItemData` stores the rows and an id. Each bind copies the rows into one shared table
 * adapter and wires the link to open `CustomTableOtherAct` with that id.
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

class MonthlyBuyPlanBaseAdapter(val act: AbsActivity) : DisplayBaseAdapter() {

    /**
     * One table adapter is reused across all binds instead of being made per view holder.
     */
    private val mAdapter by lazy {
        MonthlyBuyPlanBaseTableAdapter()
    }

    private var data: List<Map<String, String>>? = null
    private var id: String? = null

    init {
        show()
    }

    /**
     * Both arguments default to null, so calling this with no arguments clears the stored rows and
     * id and then rebinds.
     */
    fun notifyItemData(data: List<Map<String, String>>? = null, id: String? = null) {
        this.id = id
        this.data = data
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_monthly_buy_plan_base
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)
        // Clearing first makes each bind replace the table rows rather than append to them.
        mAdapter.clear()
        mAdapter.addAll(data)
        vLyTable.setAdapter(mAdapter)
        RxClick.click(vTvScanTable) {
            // `id` is read at click time, so it reflects the latest `notifyItemData` call.
            CustomTableOtherAct.start(act, 10, id)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {
    }

}
