/*
 * Fills one inventory row layout from an InventoryInfoModel, with five labelled fields set as
 * text, and ignores item taps.
 */
package com.oa.work.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.InventoryInfoModel
import com.briverel.common.widget.common.ItemTextSecLayout

class InventoryInfoAdapter : BaseAdapter<InventoryInfoModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_inventory_info
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InventoryInfoModel?) {
        val currentStock = holder.getView<ItemTextSecLayout>(R.id.currentStock)
         val noOrderBuyNum = holder.getView<ItemTextSecLayout>(R.id.noOrderBuyNum)
        val onWay = holder.getView<ItemTextSecLayout>(R.id.onWay)
        val noInputNum = holder.getView<ItemTextSecLayout>(R.id.noInputNum)    //待入库
        val nextStockTimeNum = holder.getView<ItemTextSecLayout>(
            R.id.nextStockTimeNum)   //最近可入库时间
        // Builds the text as stock followed by the unit in parentheses, for example 12 and "kg"
        // give "12(kg)". A null value becomes the text "null" here.
        currentStock.setContent(model?.currentStock.toString()+"("+model?.mainUnit  +")")
        noOrderBuyNum.setContent(model?.noOrderBuyNum)
        onWay.setContent(model?.onWay)
        noInputNum.setContent(model?.noInputNum)
        nextStockTimeNum.setContent(model?.nextStockTimeNum)
    }

    /**
     * Left empty, so tapping a row does nothing.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: InventoryInfoModel?) {

    }
}
