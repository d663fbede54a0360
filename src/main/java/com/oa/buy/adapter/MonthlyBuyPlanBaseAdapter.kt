/*
 * Displays the monthly purchase plan table, whose rows are maps of field name to text, in a
 * MyTableLayout. Alongside it is a button that opens CustomTableOtherAct with code 10 and an id.
 * notifyItemData supplies the rows and id and must be called before binding, or the table binds
 * null data and the button passes a null id.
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

class MonthlyBuyPlanBaseAdapter(val act: AbsActivity) :
    DisplayBaseAdapter() {
    init {
        show()
    }

    /**
     * One table adapter is reused by every bind, so each bind clears and refills it.
     */
    private val mAdapter by lazy { MonthlyBuyPlanBaseTableAdapter() }

    private var data: List<Map<String, String>>? = null

    private var id_2: String? = null
    fun notifyItemData(data: List<Map<String, String>>? = null, id_2: String? = null) {
        this.id_2 = id_2
        this.data = data
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_monthly_buy_plan_base
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val vLyTable = holder.getView(R.id.vLyTable) as MyTableLayout
        val vTvScanTable = holder.getView(R.id.vTvScanTable) as TextView
        // Clearing first keeps repeated binds from stacking duplicate copies of the rows.
        mAdapter.clear()
        mAdapter.addAll(data)
        vLyTable.setAdapter(mAdapter)
        RxClick.click(vTvScanTable) {
            // Reads id_2 at click time, so it follows the latest notifyItemData call.
            CustomTableOtherAct.start(act, 10, id_2)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {

    }


}
