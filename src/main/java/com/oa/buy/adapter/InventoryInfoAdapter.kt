/*
 * Binds stock figures for each InventoryInfoModel row. A null model is accepted, and every view
 * then gets null. Only the current stock is formatted, with the main unit appended in parentheses.
 * The other four counts pass through unchanged.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.InventoryInfoModel
import com.briverel.common.widget.common.ItemTextSecLayout

class InventoryInfoAdapter : BaseAdapter<InventoryInfoModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_inventory_info
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InventoryInfoModel?) {
        val currentStockView = holder.getView<ItemTextSecLayout>(R.id.currentStock)
        val noOrderBuyNumView = holder.getView<ItemTextSecLayout>(R.id.noOrderBuyNum)
        val onWayView = holder.getView<ItemTextSecLayout>(R.id.onWay)
        val noInputNumView = holder.getView<ItemTextSecLayout>(R.id.noInputNum)
        val nextStockTimeNumView = holder.getView<ItemTextSecLayout>(R.id.nextStockTimeNum)

        val mainUnit = model?.mainUnit
        // A null or empty unit gives an empty suffix, so no bare "()" is appended. The unit "kg"
        // becomes "(kg)".
        val mainUnitStr = if (mainUnit.isNullOrEmpty()) "" else "($mainUnit)"

        // The stock value is shown followed by the unit text, as in "5(kg)". A null currentStock
        // gives null, without the unit.
        currentStockView.setContent(model?.currentStock?.let { "$it$mainUnitStr" })
        // This value and the three below are passed as they are, and each is null when the model
        // is null.
        noOrderBuyNumView.setContent(model?.noOrderBuyNum)
        onWayView.setContent(model?.onWay)
        noInputNumView.setContent(model?.noInputNum)
        nextStockTimeNumView.setContent(model?.nextStockTimeNum)

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InventoryInfoModel) {

    }
}
