/*
 * Binds the top part of an order contract. It shows a heading made from the first party's name and
 * a title, then the order date, and the names, contacts and phone numbers of both sides. It reads
 * the same OrderContractDetModel type as the lower detail part. Tapping does nothing.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.OrderContractDetModel
import com.briverel.common.widget.common.ItemTextSecLayout

//合同表格上部分
class OrderContractDetTopAdapter : BaseAdapter<OrderContractDetModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_order_contract_det_top
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: OrderContractDetModel?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderContractDetModel) {
        val firName= holder.getView<TextView>(R.id.firstNameT)
        val firNameTitle= holder.getView<TextView>(R.id.firstNameTitle)
        val orderDate= holder.getView<ItemTextSecLayout>(R.id.createTime)
        val firstName= holder.getView<ItemTextSecLayout>(R.id.firstName)
        val companyContact= holder.getView<ItemTextSecLayout>(R.id.companyContact)
        val companyMobile= holder.getView<ItemTextSecLayout>(R.id.companyMobile)
        val supId= holder.getView<ItemTextSecLayout>(R.id.supName)
        val supContact= holder.getView<ItemTextSecLayout>(R.id.supContact)
        val supMobile= holder.getView<ItemTextSecLayout>(R.id.supMobile)

        // Null names and titles become empty text. With the title "X" the heading reads "X采购订单"
        // (purchase order), and with no title it reads only "采购订单".
        firName.text=model.firstName?:""
        firNameTitle.text=(model.title?:"")+"采购订单"
        // The view with id createTime shows orderDate, and the view with id supName is held in
        // supId. The id, not the variable name, decides which view is filled.
        orderDate.setContent(model.orderDate)
        firstName.setContent(model.firstName)
        companyContact.setContent(model.companyContact)
        companyMobile.setContent(model.companyMobile)
        supId.setContent(model.supName)
        supContact.setContent(model.supContact)
        supMobile.setContent(model.supMobile)
    }
}
