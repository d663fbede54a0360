/*
 * Defines twelve table columns for preparation-plan rows, each reading a key from a row map and
 * showing its header text. The purpose and transport-mode columns store indexes, which value
 * builders turn into labels from string arrays. bindData adds the unit to the amount column only.
 */
package com.oa.work.adapter.buy

import android.widget.TextView
import com.oa.work.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class StockPreparePlanTableAdapter : BaseTableAdapter2() {

    private val purposeType by lazy {
        BaseUtils.getStringArray(R.array.purposeType)
    }
    private val transportType by lazy {
        BaseUtils.getStringArray(R.array.transportType)
    }

    private val columnLists: MutableList<TableColumn> by lazy {
        val list = mutableListOf<TableColumn>()
        list.add(TableColumn("orgName", "采购基地"))
        list.add(TableColumn("materialName", "物料名称"))
        list.add(TableColumn("spec", "物料规格"))
        list.add(TableColumn("supName", "供应商"))
        list.add(TableColumn("amount", "数量(单位)"))
        // "$it" converts the raw value to a string before the lookup, because the index may arrive
        // as a number or a string.
        list.add(TableColumn("purpose", "用途").setValueBuilder { BaseUtils.findItemByIndex(purposeType, "$it") })
        list.add(TableColumn("warehouseName", "接收仓库"))
        list.add(TableColumn("dayDosage", "日用量"))
        list.add(TableColumn("modeTransport", "运输方式").setValueBuilder { BaseUtils.findItemByIndex(transportType, "$it") })
        list.add(TableColumn("packSpecName", "包装规格"))
        list.add(TableColumn("arrivalDate", "最晚到货日"))
        list.add(TableColumn("remark", "备注"))
        list
    }


    override fun getColumnList(): MutableList<TableColumn> = columnLists

    override fun bindData(itemView: TextView, row: Int, col: Int, value: Any?, map: MutableMap<String, Any>?) {
        // Column 4 is "amount", the fifth entry in columnLists, so reordering the columns would
        // attach the unit to a different field. For example, an amount of 10 with mainUnit "kg" is
        // shown as "10(kg)", and with a null row map as "10()".
        if (col==4){
            itemView.text = "$value(${if (map == null) "" else map["mainUnit"]})"
        }
    }

}
