/*
 * Fills one adapter_buy_plan_base row per PlanDetModel by writing each plan field into its own
 * ItemTextSecLayout with setContent. Most fields are copied as they are, while availableTime and
 * amount are formatted first. For purpose and modeTransport, the code is passed as a string to
 * BaseUtils.findItemByIndex together with the purposeType or transportType string array, and the
 * result is what gets shown.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.PlanDetModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class BuyPlanBaseAdapter : BaseAdapter<PlanDetModel>() {


    /**
     * Both arrays are read from resources on the first bind and then reused for the life of this
     * adapter instance.
     */
    private val purposeType by lazy {
        BaseUtils.getStringArray(R.array.purposeType)
    }

    private val transportType by lazy {
        BaseUtils.getStringArray(R.array.transportType)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_plan_base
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
        val availableTime = holder.getView<ItemTextSecLayout>(R.id.availableTime)
        val remark = holder.getView<ItemTextSecLayout>(R.id.remark)


        number.setContent(model.number)
        // A null availableTime shows "--" before the day suffix, and a value of 15 shows "15天".
        availableTime.setContent("${model.availableTime ?: "--"}天")
        orgName.setContent(model.orgName)
        materialName.setContent(model.materialName)
        spec.setContent(model.spec)
        supName.setContent(model.supName)
        // Shows the amount followed by the main unit in parentheses, so 12 and kg give "12(kg)".
        amount.setContent("${model.amount}(${model.mainUnit})")
        purpose.setContent(BaseUtils.findItemByIndex(purposeType, model.purpose.toString()))
        exessCause.setContent(model.exessCause)
        arrivalDate.setContent(model.arrivalDate)
        modeTransport.setContent(model.modeTransport)
        // This call runs after the raw value was set, so the row ends up with the label looked up
        // from transportType by the code's string form.
        modeTransport.setContent(BaseUtils.findItemByIndex(transportType, model.modeTransport.toString()))
        warehouse.setContent(model.warehouseName)
        packSpec.setContent(model.packSpecName)
        dayDosage.setContent(model.dayDosage)
        remark.setContent(model.remark)


    }

    override fun onItemClickListener(itemView: View, pos: Int, model: PlanDetModel?) {

    }


}
