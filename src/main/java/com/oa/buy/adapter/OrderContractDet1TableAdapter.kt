/*
 * Fills one row of the contract goods table with nine TextViews, in the same order as the nine
 * header titles the base table adapter puts above the rows. A unit price or amount that reads as
 * zero is replaced by a placeholder word, and every other field is shown as given.
 */
package com.oa.buy.adapter

import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.OrderModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.view.BaseTableAdapter

//合同表格
class OrderContractDet1TableAdapter : BaseTableAdapter<OrderModel>() {
    /**
     * Nine titles in display order, matching the nine cells that bindData fills.
     */
    override fun getTopHeaderTitles(): List<String> =
        listOf("订单编号","物料名称","规格","单位","数量","含税单价","含税金额","到货日期","到货基地")

    override fun getLayoutId(position: Int): Int {
        return R.layout.adapter_order_contact_det_table
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderModel) {
        val orderNo= holder.getView<TextView>(R.id.orderNo)
        val materialName= holder.getView<TextView>(R.id.materialName)
        val materialSpec= holder.getView<TextView>(R.id.materialSpec)
        val mainUnit= holder.getView<TextView>(R.id.mainUnit)
        val num= holder.getView<TextView>(R.id.num)
        val unitPrice= holder.getView<TextView>(R.id.unitPrice)
        val amount= holder.getView<TextView>(R.id.amount)
        val plannedDate= holder.getView<TextView>(R.id.plannedDate)
        val baseName= holder.getView<TextView>(R.id.baseName)

        orderNo.text= model.orderNo
        materialName.text= model.materialName
        materialSpec.text= model.materialSpec
        mainUnit.text= model.mainUnit
        num.text= model.num
        // When str2Double reads the price as 0.0, for example "0" or "0.00", the cell shows "待确认"
        // (to be confirmed). Any other value, such as "12.5", is shown unchanged.
        unitPrice.text= if(CommonUtils.str2Double(model.unitPrice)==0.0) "待确认" else model.unitPrice
        // Uses the same zero test for the amount, but a zero amount shows "无" (none).
        amount.text= if(CommonUtils.str2Double(model.amount)==0.0) "无" else model.amount
        plannedDate.text= model.plannedDate
        baseName.text= model.baseName
    }
}
