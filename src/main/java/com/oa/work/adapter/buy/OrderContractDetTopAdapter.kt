/*
 * Fills the header block of an order contract detail from one OrderContractDetModel. It builds a
 * title line from firstName. Labeled rows then show the creation time, the purchaser's name,
 * contact and mobile, and the supplier's name, contact and mobile. Item clicks are accepted but do
 * nothing.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.OrderContractDetModel
import com.briverel.common.widget.common.ItemTextSecLayout

class OrderContractDetTopAdapter:BaseAdapter<OrderContractDetModel>(){

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_order_contract_det_top
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderContractDetModel) {

        val firstNameTitle=holder.getView(R.id.firstNameTitle)as TextView
        val createTime=holder.getView(R.id.createTime)as ItemTextSecLayout
        val firstName=holder.getView(R.id.firstName)as ItemTextSecLayout
        val companyContact=holder.getView(R.id.companyContact)as ItemTextSecLayout
        val companyMobile=holder.getView(R.id.companyMobile)as ItemTextSecLayout
        val supName=holder.getView(R.id.supName)as ItemTextSecLayout
        val supContact=holder.getView(R.id.supContact)as ItemTextSecLayout
        val supMobile=holder.getView(R.id.supMobile)as ItemTextSecLayout


        // A null firstName becomes the not-filled text, giving "未填写集采物料采购订单". An empty string is
        // not replaced and leaves only the suffix.
        firstNameTitle.text="${model.firstName?:"未填写"}集采物料采购订单"
        createTime.setContent(model.createTime)
        firstName.setContent(model.firstName)
        companyContact.setContent(model.companyContact)
        companyMobile.setContent(model.companyMobile)
        supName.setContent(model.supName)
        supContact.setContent(model.supContact)
        supMobile.setContent(model.supMobile)
    }

    /**
     * Has an empty body, so tapping the header has no effect.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: OrderContractDetModel?) {

    }
}
