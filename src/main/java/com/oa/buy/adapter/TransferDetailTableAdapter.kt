/*
 * Sets up the transfer detail table's columns. Each column pairs a key looked up in a row map with
 * its header text. There are eleven columns, in the order they are added. The per-cell binding
 * hook does nothing, so cells are left as the base adapter fills them.
 */
package com.oa.buy.adapter

import android.widget.TextView

import com.briverel.base.utils.BaseUtils
import com.oa.buy.R
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class TransferDetailTableAdapter : BaseTableAdapter2() {

    private val purposeType by lazy { BaseUtils.getStringArray(R.array.purposeType) }
    private val transportType by lazy { BaseUtils.getStringArray(R.array.transportType) }

    /**
     * Built on first access and then kept, so every call to getColumnList returns this same
     * mutable list. Any change a caller makes to it stays for later calls.
     */
    private val columnLists by lazy {
        val temp = ArrayList<TableColumn>()
        temp.add(TableColumn("outBaseName", "调出基地"))
        temp.add(TableColumn("materialName", "物料名称"))
        temp.add(TableColumn("spec", "物料规格"))
        temp.add(TableColumn("transferNum", "数量(单位)"))
        temp.add(TableColumn("price", "含税单价(元/单位)"))
        temp.add(TableColumn("totalNum", "总金额(万元)"))
        temp.add(TableColumn("dayDosage", "日用量"))
        temp.add(TableColumn("wareHouseName", "接收仓库"))
        temp.add(TableColumn("modeTransport", "运输方式"))
        temp.add(TableColumn("arrivalDate", "最晚到货日"))
        temp.add(TableColumn("remark", "备注"))
        temp
    }

    override fun getColumnList(): MutableList<TableColumn> {
        return columnLists
    }

    /**
     * Left empty, so no cell gets extra formatting beyond what the base adapter does.
     */
    override fun bindData(itemView: TextView, row: Int, col: Int, value: Any?, map: Map<String, Any>?) {

    }
}
