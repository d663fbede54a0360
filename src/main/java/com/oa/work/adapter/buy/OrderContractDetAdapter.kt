/*
 * Renders each order contract as a card showing its creator and finish time. The card also has a
 * link that opens a fuller table screen, and an inline MyTableLayout of the contract's order lines
 * fed by one shared table adapter.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.CustomTableOtherAct
import com.oa.work.model.OrderContractDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.view.MyTableLayout

/**
 * 订单合同详情Adapter
 */
class OrderContractDetAdapter(val act: AbsActivity) : BaseAdapter<OrderContractDetModel>() {

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_order_contract_det

    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderContractDetModel) {
        val vCreateBy = holder.getView(R.id.createBy) as ItemTextSecLayout
        val vFinishTime = holder.getView(R.id.finishTime) as ItemTextSecLayout
        vCreateBy.setContent(model.createBy)
        vFinishTime.setContent(model.finishTime)
        val vTvScanTable = holder.getView(R.id.vTvScanTable) as TextView
        // The click opens CustomTableOtherAct with 15 and this contract's id, which is captured on
        // each bind.
        RxClick.click(vTvScanTable) {
            CustomTableOtherAct.start(act,15,model.id)
        }
        val vLyTable = holder.getView(R.id.vLyTable) as MyTableLayout
        // One lazily created table adapter serves every card. Clearing it first keeps rows from
        // the previously bound contract from piling up before this contract's orderList is added.
        mOrderContractDetTableAdapter.clear()
        mOrderContractDetTableAdapter.setData(model)
        mOrderContractDetTableAdapter.addAll(model.orderList)
        vLyTable.setAdapter(mOrderContractDetTableAdapter)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: OrderContractDetModel) {}

    private val mOrderContractDetTableAdapter by lazy {
        OrderContractDetTableAdapter()
    }

}
