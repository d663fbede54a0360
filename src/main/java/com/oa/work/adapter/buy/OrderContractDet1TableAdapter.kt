/*
 * Supplies the header row and per-order cell values for a nine-column table of order lines. A zero
 * price or amount is replaced with a placeholder word.
 */
package com.oa.work.adapter.buy

import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.OrderModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.view.BaseTableAdapter

class OrderContractDet1TableAdapter : BaseTableAdapter<OrderModel>() {

    /**
     * The comma-split titles, from order number through arrival base, follow the same order as the
     * cells bound below.
     */
    override fun getTopHeaderTitles(): List<String> {
        val s = "订单编号,物料名称,规格,单位,数量,含税单价,含税金额,到货日期,到货基地"
        return s.split(",")
    }

    override fun getLayoutId(position: Int): Int = R.layout.adapter_order_contact_det_table
    override fun bindData(holder: BaseViewHolder, position: Int, model: OrderModel) {
        val vOrderNo = holder.getView(R.id.orderNo) as TextView
        val vMaterialName = holder.getView(R.id.materialName) as TextView
        val vMaterialSpec = holder.getView(R.id.materialSpec) as TextView
        val vMainUnit = holder.getView(R.id.mainUnit) as TextView
        val vNum = holder.getView(R.id.num) as TextView
        val vUnitPrice = holder.getView(R.id.unitPrice) as TextView
        val vAmount = holder.getView(R.id.amount) as TextView
        val vPlannedDate = holder.getView(R.id.plannedDate) as TextView
        val vBaseName = holder.getView(R.id.baseName) as TextView
        vOrderNo.text = model.orderNo
        vMaterialName.text = model.materialName
        vMaterialSpec.text = model.materialSpec
        vMainUnit.text = model.mainUnit
        vNum.text = model.num
        // A price that parses to 0.0, such as "0" or "0.00", shows 待确认 (to be confirmed) instead
        // of the number.
        vUnitPrice.text = if (CommonUtils.str2Double(model.unitPrice) == 0.0) "待确认" else model.unitPrice
        // A zero amount shows 无 (none).
        vAmount.text = if (CommonUtils.str2Double(model.amount) == 0.0) "无" else model.amount
        vPlannedDate.text = model.plannedDate
        vBaseName.text = model.baseName
    }
}
