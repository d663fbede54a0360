/*
 * Defines the twelve columns of the stock preparation plan table and formats three of them. The
 * purpose and transport mode columns use value builders that turn the raw value into display text
 * by index lookup in string array resources. bindData rewrites the amount column to add the row's
 * mainUnit.
 */
package com.oa.buy.adapter

import android.widget.TextView
import com.oa.buy.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class StockPreparePlanTableAdapter : BaseTableAdapter2() {

    private val columnLists by lazy {
        val list = mutableListOf<TableColumn>()
        list.add(TableColumn("orgName", "采购基地"))
        list.add(TableColumn("materialName", "物料名称"))
        list.add(TableColumn("spec", "物料规格"))
        list.add(TableColumn("supName", "供应商"))
        list.add(TableColumn("amount", "数量(单位)"))
        // The raw value is converted with toString and then used as the index into purposeType.
        list.add(TableColumn("purpose", "用途").setValueBuilder{
           BaseUtils.findItemByIndex(purposeType,it.toString())
        })
        list.add(TableColumn("warehouseName", "接收仓库"))
        list.add(TableColumn("dayDosage", "日用量"))
        list.add(TableColumn("modeTransport", "运输方式").setValueBuilder {
            BaseUtils.findItemByIndex(transportType, it.toString())
        })
        list.add(TableColumn("packSpecName", "包装规格"))
        list.add(TableColumn("arrivalDate", "最晚到货日"))
        list.add(TableColumn("remark", "备注"))
        list
    }

    override fun bindData(itemView: TextView, row: Int, col: Int, value: Any?, valueMap: Map<String, Any>?) {
        // Column 4 is "amount", counting from 0 in columnLists. A value of 50 with mainUnit "kg"
        // shows "50(kg)". With a null valueMap it shows "50()". Other columns are left unchanged
        // here.
        if (col == 4) (itemView as TextView).text = "$value(${if (valueMap == null) "" else valueMap["mainUnit"]})"
    }

    /**
     * Declared after columnLists but still ready in time, because the builders read it only when
     * they run, after construction.
     */
    val purposeType by lazy { BaseUtils.getStringArray(R.array.purposeType) }

    //运输方式
    val transportType by lazy { BaseUtils.getStringArray(R.array.transportType) }

    override fun getColumnList(): MutableList<TableColumn>? {
        return columnLists
    }

}
