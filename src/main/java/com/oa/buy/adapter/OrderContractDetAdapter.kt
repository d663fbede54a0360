/*
 * Builds the lower part of an order contract detail. It shows the creator and finish time, a link
 * that opens a full table screen, an inline table of the contract's orders, and a notes text. One
 * table adapter is shared across binds and refilled on each bind. It gets the model, which feeds
 * its total rows, before it gets the order list. The notes join two fixed lines with the contract
 * and price remarks when those are present.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.activity.CustomTableOtherAct
import com.oa.buy.model.OrderContractDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.textview.SuperTextView
import com.briverel.common.widget.view.MyTableLayout

//订单合同详情
class OrderContractDetAdapter(val act:AbsActivity) : BaseAdapter<OrderContractDetModel>() {

    /**
     * The table adapter is created once and reused for every bound item, so bindData must clear it
     * before filling it again.
     */
    private val mOrderContractDetTableAdapter by lazy { OrderContractDetTableAdapter() }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_order_contract_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderContractDetModel) {
        val createBy= holder.getView<ItemTextSecLayout>(R.id.createBy)
        val finishTime= holder.getView<ItemTextSecLayout>(R.id.finishTime)
        val vTvPrompt= holder.getView<SuperTextView>(R.id.vTvPrompt)

        createBy.setContent(model.createBy)
        finishTime.setContent(model.finishTime)

        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)
        // A tap opens CustomTableOtherAct for this activity, passing the constant 15 and this
        // contract's id.
        RxClick.click(vTvScanTable) {
            CustomTableOtherAct.start(act,15,model.id)
        }

        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        // The order is clear, then setData, then addAll. Clearing removes rows left from an
        // earlier bind, and setData gives the bottom total rows this contract's totals.
        mOrderContractDetTableAdapter.clear()
        mOrderContractDetTableAdapter.setData(model)
        mOrderContractDetTableAdapter.addAll(model.orderList)
        vLyTable.setAdapter(mOrderContractDetTableAdapter)

        // Starts with two fixed note lines. Each non-empty remark is added on a new line, the
        // contract remark before the price remark. With both remarks empty, only the fixed notes
        // show.
        val buffer = StringBuffer("备注：\n" +
                "1、收到此单后2日内请盖章回传，传真件、复印件有效，涂改无效\n" +
                "2、送货单需注明厂家名称及发货地址。")
        if (!model.contractRemark.isNullOrEmpty()) buffer.append("\n" + model.contractRemark)
        if (!model.priceRemark.isNullOrEmpty()) buffer.append("\n" + model.priceRemark)
        vTvPrompt.text = buffer.toString()
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: OrderContractDetModel?) {
    }
}
