/*
 * Shows a single plan table block whose rows come from maps passed in from outside, not from an
 * item model. notifyItemData stores the rows and an id and then asks for a rebind. show() runs at
 * construction. Each bind refills the table adapter from the stored rows and wires the scan view
 * to open CustomTableOtherAct.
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
import com.briverel.common.widget.view.MyTableLayout

class StockPreparePlanAdapter(val act: AbsActivity) : DisplayBaseAdapter() {

    private var data: List<Map<String, Any>>? = null

    private var id_2: String? = null

    init {
        show()
    }

    private val mAdapter by lazy { StockPreparePlanTableAdapter() }

    /**
     * Both parameters default to null, so a call with no arguments empties the table and drops the
     * id.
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
        //报表
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)

        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)
        // Cleared before adding so that repeated binds show only the rows from the latest
        // notifyItemData call.
        mAdapter.clear()
        mAdapter.addAll(data)
        vLyTable.setAdapter(mAdapter)
        // The lambda reads the id_2 property when tapped, so it uses whatever id was stored last
        // and not the value at bind time.
        RxClick.click(vTvScanTable) {
            CustomTableOtherAct.start(act, 20, id_2)

        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {
    }


}
