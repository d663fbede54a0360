/*
 * Defines the 17-column layout of the monthly purchase plan table. Each column pairs a map key
 * with a header label. The purpose and modeTransport cells are converted through string-array
 * lookups, and the amount cell gets its unit appended in bindData.
 */
package com.oa.buy.adapter

import android.widget.TextView
import com.oa.buy.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class MonthlyBuyPlanBaseTableAdapter : BaseTableAdapter2() {
    /**
     * Built once, on first access, and then returned unchanged by getColumnList.
     */
    private val columnLists: List<TableColumn> by lazy {
        val columns = java.util.ArrayList<TableColumn>()
        columns.add(TableColumn("orgName", "采购基地"))
        columns.add(TableColumn("materialName", "物料名称"))
        columns.add(TableColumn("spec", "物料规格"))
        columns.add(TableColumn("supName", "供应商"))
        columns.add(TableColumn("amount", "数量(单位)"))
        columns.add(
            TableColumn("purpose", "用途").setValueBuilder {
                BaseUtils.findItemByIndex(
                    purposeType,
                    it.toString()
                )
            }
        )
        columns.add(TableColumn("warehouseName", "接收仓库"))
        columns.add(TableColumn("dayDosage", "日用量"))
        columns.add(
            TableColumn("modeTransport", "运输方式").setValueBuilder {
                BaseUtils.findItemByIndex(
                    transportType,
                    it.toString()
                )
            }
        )
        columns.add(TableColumn("exessCause", "超额原因"))
        columns.add(TableColumn("packSpecName", "包装规格"))
        columns.add(TableColumn("oneAmount", "第一周采购量"))
        columns.add(TableColumn("twoAmount", "第二周采购量"))
        columns.add(TableColumn("threeAmount", "第三周采购量"))
        columns.add(TableColumn("fourAmount", "第四周采购量"))
        columns.add(TableColumn("fiveAmount", "第五周采购量"))
        columns.add(TableColumn("remark", "备注"))
        columns
    }
    /**
     * Resolved lazily inside the builder lambdas, so the arrays load only when a purpose or
     * transport cell is first rendered.
     */
    private val purposeType by lazy { BaseUtils.getStringArray(R.array.purposeType) }
    private val transportType by lazy { BaseUtils.getStringArray(R.array.transportType) }

    override fun getColumnList(): List<TableColumn> {
        return columnLists
    }

    /**
     * Only column 4, the fifth entry (amount) counting from zero, is customised here.
     */
    override fun bindData(itemView: TextView, row: Int, col: Int, value: Any?, map: Map<String, Any>?) {
        when (col) {
            // Appends the row's mainUnit in parentheses. Value 12 with mainUnit kg gives 12(kg),
            // and a null map gives 12(). If the map has no mainUnit key, the lookup yields null
            // and the template prints 12(null).
            4 -> itemView.text = "$value(${if (map == null) "" else map["mainUnit"]})"
        }
    }
}
