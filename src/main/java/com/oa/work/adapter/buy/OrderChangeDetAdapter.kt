/*
 * Shows each order change record as one card of labelled text rows. Every field of the model is
 * copied straight into its ItemTextSecLayout with no formatting or calculation.
 */
package com.oa.work.adapter.buy

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.OrderChangeDetModel
import com.briverel.common.widget.common.ItemTextSecLayout

/**
 * 订单变更详情Adapter
 */
class OrderChangeDetAdapter : BaseAdapter<OrderChangeDetModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_order_change_det

    /**
     * The model parameter is non-null here, so fields are read without ?. The original and changed
     * quantity and date are bound as separate old/new pairs, next to the creator, the base and the
     * creation time.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderChangeDetModel) {
        // Each view is looked up by ID on every bind and cast to ItemTextSecLayout. If the view
        // under one of these IDs is of another type, the cast fails with a ClassCastException.
        val vBaseNo = holder.getView(R.id.baseNo) as ItemTextSecLayout
        val vOrderNo = holder.getView(R.id.orderNo) as ItemTextSecLayout
        val vMaterialName = holder.getView(R.id.materialName) as ItemTextSecLayout
        val vSupName = holder.getView(R.id.supName) as ItemTextSecLayout
        val vOldNum = holder.getView(R.id.oldNum) as ItemTextSecLayout
        val vNewNum = holder.getView(R.id.newNum) as ItemTextSecLayout
        val vOldDate = holder.getView(R.id.oldDate) as ItemTextSecLayout
        val vNewDate = holder.getView(R.id.newDate) as ItemTextSecLayout
        val vRemark = holder.getView(R.id.remark) as ItemTextSecLayout
        val vCreateBy = holder.getView(R.id.createBy) as ItemTextSecLayout
        val vBaseName = holder.getView(R.id.baseName) as ItemTextSecLayout
        val vCreateTime = holder.getView(R.id.createTime) as ItemTextSecLayout
        vBaseNo.setContent(model.baseNo)
        vOrderNo.setContent(model.orderNo)
        vMaterialName.setContent(model.materialName)
        vSupName.setContent(model.supName)
        vOldNum.setContent(model.oldNum)
        vNewNum.setContent(model.newNum)
        vOldDate.setContent(model.oldDate)
        vNewDate.setContent(model.newDate)
        vRemark.setContent(model.remark)
        vCreateBy.setContent(model.createBy)
        vBaseName.setContent(model.baseName)
        vCreateTime.setContent(model.createTime)
    }

    /**
     * Tapping a change card does nothing.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: OrderChangeDetModel) { }
}
