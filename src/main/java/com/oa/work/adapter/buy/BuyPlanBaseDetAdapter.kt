/*
 * Binds a purchase plan line into the adapter_buy_plan_base_det layout, one labelled row per
 * PlanDetModel field. Codes for purpose and transport mode are shown as text taken from lazily
 * loaded string arrays. Amount is shown with its unit in brackets, for example 5 and "t" give
 * "5(t)". The adapter reacts to no clicks.
 */
package com.oa.work.adapter.buy

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.PlanDetModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class BuyPlanBaseDetAdapter : BaseAdapter<PlanDetModel>() {

    /**
     * Read from resources on the first bind only, then reused for every later row of this adapter.
     */
    private val purposeType by lazy {
        BaseUtils.getStringArray(R.array.purposeType)
    }

    private val transportType by lazy {
        BaseUtils.getStringArray(R.array.transportType)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_plan_base_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: PlanDetModel) {
        val number: ItemTextSecLayout = holder.getView(R.id.number)
        val orgName: ItemTextSecLayout = holder.getView(R.id.orgName)
        val materialName: ItemTextSecLayout = holder.getView(R.id.materialName)
        val spec: ItemTextSecLayout = holder.getView(R.id.spec)
        val supName: ItemTextSecLayout = holder.getView(R.id.supName)
        val amount: ItemTextSecLayout = holder.getView(R.id.amount)
        val purpose: ItemTextSecLayout = holder.getView(R.id.purpose)
        val exessCause: ItemTextSecLayout = holder.getView(R.id.exessCause)
        val arrivalDate: ItemTextSecLayout = holder.getView(R.id.arrivalDate)
        val modeTransport: ItemTextSecLayout = holder.getView(R.id.modeTransport)
        val warehouse: ItemTextSecLayout = holder.getView(R.id.warehouse)
        val packSpec: ItemTextSecLayout = holder.getView(R.id.packSpec)
        val dayDosage: ItemTextSecLayout = holder.getView(R.id.dayDosage)
        // Each id must be present in adapter_buy_plan_base_det; a missing one would fail as soon
        // as it is used, since no null check is made.
        val remark: ItemTextSecLayout = holder.getView(R.id.remark)

        number.setContent(model.number)
        orgName.setContent(model.orgName)
        materialName.setContent(model.materialName)
        spec.setContent(model.spec)
        supName.setContent(model.supName)
        // A null amount or unit appears as the text "null" within this template.
        amount.setContent("${model.amount}(${model.mainUnit})")
        // The label comes from BaseUtils.findItemByIndex, given purposeType and the purpose code
        // in string form.
        purpose.setContent(BaseUtils.findItemByIndex(purposeType, model.purpose.toString()))
        exessCause.setContent(model.exessCause)
        arrivalDate.setContent(model.arrivalDate)
        modeTransport.setContent(model.modeTransport)
        // Transport mode text is resolved the same way, using the transportType array.
        modeTransport.setContent(BaseUtils.findItemByIndex(transportType, model.modeTransport.toString()))
        warehouse.setContent(model.warehouseName)
        packSpec.setContent(model.packSpecName)
        dayDosage.setContent(model.dayDosage)
        remark.setContent(model.remark)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: PlanDetModel?) {
    }

}
