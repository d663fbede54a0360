/*
 * Shows one fixed row whose layout holds a MyTableLayout. The rows and an id are pushed in through
 * notifyItemData, and each bind copies those rows into a lazily created
 * BuyPlanCentralizedTableAdapter and sets it on the table. The link text below the table opens
 * CustomTableOtherAct for the stored id.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.activity.CustomTableOtherAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

/**
 *详情
 */
class BuyPlanCentralizedAdapter(
    val act: AbsActivity
) : BaseAdapter<Int?>() {
    private var data: List<Map<String, String>>? = null
    private var id_2: String? = null

    private val mAdapter by lazy {
        BuyPlanCentralizedTableAdapter(act)
    }

    /**
     * Replaces both the rows and the id, then rebinds the single item; calling it with no
     * arguments sets both to null.
     */
    fun notifyItemData(
        data: List<Map<String, String>>? = null,
        id_2: String? = null
    ) {
        this.id_2 = id_2

        this.data = data
        notifyDataSetChanged()
    }

    init {
        // The value 1 is only a placeholder, so the base adapter holds one item.
        add(1)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_monthly_buy_plan_base
    }

    override fun bindData(holder: BaseViewHolder, p: Int, data: Int?) {
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)

        // The shared table adapter is emptied before it is refilled, so repeated binds do not
        // append the same rows again.
        mAdapter.clear()
        mAdapter.addAll(this.data)
        vLyTable.setAdapter(mAdapter)

        RxClick.click(vTvScanTable) {
            CustomTableOtherAct.start(
                act,
                13,
                id_2,
                "申请详情"
            )
        }
    }

    override fun onItemClickListener(
        itemView: View?,
        pos: Int,
        t: Int?
    ) {
    }
}
