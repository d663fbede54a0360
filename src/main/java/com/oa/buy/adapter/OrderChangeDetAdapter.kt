/*
 * Shows one order change record as a row of labelled text items, one per model field, with the old
 * and new quantity and the old and new date side by side. The base adapter inflates the layout
 * named by inflaterItemLayout and calls bindData for each item. Tapping a row does nothing.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.OrderChangeDetModel
import com.briverel.common.widget.common.ItemTextSecLayout

//订单变更详情
class OrderChangeDetAdapter:BaseAdapter<OrderChangeDetModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_order_change_det
    }

    /**
     * The override is empty, so a tap on a row has no effect.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: OrderChangeDetModel?) {
    }

    /**
     * Looks up twelve ItemTextSecLayout views by id and then fills each from the model field of
     * the same name. Each of these ids must exist in adapter_order_change_det as an
     * ItemTextSecLayout.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderChangeDetModel) {
        val baseNo= holder.getView<ItemTextSecLayout>(R.id.baseNo)
        val orderNo= holder.getView<ItemTextSecLayout>(R.id.orderNo)
        val materialName= holder.getView<ItemTextSecLayout>(R.id.materialName)
        val supName= holder.getView<ItemTextSecLayout>(R.id.supName)
        val oldNum= holder.getView<ItemTextSecLayout>(R.id.oldNum)
        val newNum= holder.getView<ItemTextSecLayout>(R.id.newNum)
        val oldDate= holder.getView<ItemTextSecLayout>(R.id.oldDate)
        val newDate= holder.getView<ItemTextSecLayout>(R.id.newDate)
        val remark= holder.getView<ItemTextSecLayout>(R.id.remark)
        val createBy= holder.getView<ItemTextSecLayout>(R.id.createBy)
        val baseName= holder.getView<ItemTextSecLayout>(R.id.baseName)
        val createTime= holder.getView<ItemTextSecLayout>(R.id.createTime)

        // Values are passed to setContent as they are, with no formatting or null fallback here,
        // so how an empty value looks is up to setContent.
        baseNo.setContent(model.baseNo)
        orderNo.setContent(model.orderNo)
        materialName.setContent(model.materialName)
        supName.setContent(model.supName)
        oldNum.setContent(model.oldNum)
        newNum.setContent(model.newNum)
        oldDate.setContent(model.oldDate)
        newDate.setContent(model.newDate)
        remark.setContent(model.remark)
        createBy.setContent(model.createBy)
        baseName.setContent(model.baseName)
        createTime.setContent(model.createTime)
    }
}
