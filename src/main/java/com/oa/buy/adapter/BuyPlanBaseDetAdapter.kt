/*
 * Binds each PlanDetModel into the adapter_buy_plan_base_det layout, one ItemTextSecLayout per
 * field, with no availableTime row. Plain fields are copied directly, and amount is combined with
 * its unit. The purpose and modeTransport codes are turned into shown labels by passing their
 * string form and the matching resource array to BaseUtils.findItemByIndex.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.PlanDetModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class BuyPlanBaseDetAdapter : BaseAdapter<PlanDetModel>() {


    /**
     * Both arrays are loaded lazily on the first bind and then shared by every later bind of this
     * adapter instance.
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
        val number = holder.getView<ItemTextSecLayout>(R.id.number)
        val orgName = holder.getView<ItemTextSecLayout>(R.id.orgName)
        val materialName = holder.getView<ItemTextSecLayout>(R.id.materialName)
        val spec = holder.getView<ItemTextSecLayout>(R.id.spec)
        val supName = holder.getView<ItemTextSecLayout>(R.id.supName)
        val amount = holder.getView<ItemTextSecLayout>(R.id.amount)
        val purpose = holder.getView<ItemTextSecLayout>(R.id.purpose)
        val exessCause = holder.getView<ItemTextSecLayout>(R.id.exessCause)
        val arrivalDate = holder.getView<ItemTextSecLayout>(R.id.arrivalDate)
        val modeTransport = holder.getView<ItemTextSecLayout>(R.id.modeTransport)
        val warehouse = holder.getView<ItemTextSecLayout>(R.id.warehouse)
        val packSpec = holder.getView<ItemTextSecLayout>(R.id.packSpec)
        val dayDosage = holder.getView<ItemTextSecLayout>(R.id.dayDosage)
        val remark = holder.getView<ItemTextSecLayout>(R.id.remark)


        number.setContent(model.number)
        orgName.setContent(model.orgName)
        materialName.setContent(model.materialName)
        spec.setContent(model.spec)
        supName.setContent(model.supName)
        // Shows the amount with the main unit in parentheses, so 3 and box give "3(box)".
        amount.setContent("${model.amount}(${model.mainUnit})")
        purpose.setContent(BaseUtils.findItemByIndex(purposeType, model.purpose.toString()))
        exessCause.setContent(model.exessCause)
        arrivalDate.setContent(model.arrivalDate)
        modeTransport.setContent(model.modeTransport)
        // This second call runs after the raw value was set, so the label from transportType is
        // what the row finally shows.
        modeTransport.setContent(BaseUtils.findItemByIndex(transportType, model.modeTransport.toString()))
        warehouse.setContent(model.warehouseName)
        packSpec.setContent(model.packSpecName)
        dayDosage.setContent(model.dayDosage)
        remark.setContent(model.remark)

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: PlanDetModel?) {

    }


}
