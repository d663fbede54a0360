/*
 * Shows transfer detail rows as one table inside a layout-based list. notifyItemData stores the
 * rows and an id, then redraws. Each bind refills one shared table adapter with those rows and
 * hands it to the table view. Tapping the scan label opens CustomTableOtherAct with the stored id.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.activity.CustomTableOtherAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.ui.adapter.DisplayBaseAdapter
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.MyTableLayout

class TransferDetailAdapter(val act: AbsActivity) : DisplayBaseAdapter() {

    init {
        show()
    }

    private var data: List<Map<String, String>>? = null
    private var id_2: String? = null

    private val mAdapter by lazy { TransferDetailTableAdapter() }

    /**
     * Both arguments default to null, so calling this with no arguments clears the rows and the id
     * before the redraw.
     */
    fun notifyItemData(data: List<Map<String, String>>? = null, id_2: String? = null) {
        this.id_2 = id_2
        this.data = data
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_monthly_buy_plan_base
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val table = holder.getView(R.id.vLyTable) as MyTableLayout
        val scanTable = holder.getView(R.id.vTvScanTable) as TextView

        // Clearing first keeps rows from piling up when the item is bound again, because the same
        // lazily created table adapter is reused on every bind.
        mAdapter.clear()
        mAdapter.addAll(data)
        table.setAdapter(mAdapter as BaseTableAdapter2)

        // The lambda reads id_2 when the tap happens, so a later notifyItemData call changes which
        // id is passed.
        RxClick.click(scanTable) {
            CustomTableOtherAct.start(act, 23, id_2)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {

    }
}
