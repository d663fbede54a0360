/*
 * Shows a single card holding a table of centralized buy plan rows plus a link to a fuller table.
 * notifyItemData stores the rows and an id, then refreshes; each bind copies the stored rows into
 * one shared BuyPlanCentralizedTableAdapter. The link passes the stored id to CustomTableOtherAct.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.CustomTableOtherAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

class BuyPlanCentralizedAdapter(
    val act: AbsActivity
) : BaseAdapter<Int>() {
    private var data: List<Map<String, String>>? = null
    private var id_2: String? = null
    private val mAdapter by lazy { BuyPlanCentralizedTableAdapter(act) }

    /**
     * Adds one placeholder element so the card appears once; bindData never reads the Int model.
     */
    init {
        add(1)
    }

    /**
     * Both arguments default to null, so a call with none clears the rows and the id.
     */
    fun notifyItemData(data: List<Map<String, String>>? = null, id_2: String? = null) {
        this.id_2 = id_2
        this.data = data
        notifyDataSetChanged()
    }


    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_monthly_buy_plan_base

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)

        // The table adapter is shared across binds, so clearing first keeps rows from piling up on
        // each rebind.
        mAdapter.clear()
        mAdapter.addAll(data)
        vLyTable.adapter = mAdapter
        // id_2 is read when the link is clicked, so a later notifyItemData changes where it leads
        // without a rebind.
        RxClick.click(vTvScanTable) {
            CustomTableOtherAct.start(act, 13, id_2, "申请详情")
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {

    }
}
