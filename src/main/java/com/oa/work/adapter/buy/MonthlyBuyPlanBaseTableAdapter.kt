/*
 * Describes the columns of a monthly purchase plan table for BaseTableAdapter2. Each TableColumn
 * pairs a row field key with its header text, and two of the columns turn a stored index into text
 * from a string array. The list order fixes the column indices, and bindData relies on that order
 * to rewrite the quantity cell with its unit.
 */
package com.oa.work.adapter.buy

import android.widget.TextView
import com.oa.work.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class MonthlyBuyPlanBaseTableAdapter : BaseTableAdapter2() {
    /**
     * Loaded on first use by the purpose column's value builder. transportType below works the
     * same way for the transport column.
     */
    private val purposeType by lazy {
        BaseUtils.getStringArray(R.array.purposeType)
    }
    private val transportType by lazy {
        BaseUtils.getStringArray(R.array.transportType)
    }

    override fun getColumnList(): MutableList<TableColumn> {
        return columnLists
    }

    private val columnLists by lazy {
        mutableListOf<TableColumn>(
            TableColumn("orgName", "采购基地"),
            TableColumn("materialName", "物料名称"),
            TableColumn("spec", "物料规格"),
            TableColumn("supName", "供应商"),
            TableColumn("amount", "数量(单位)"),
            TableColumn("purpose", "用途").setValueBuilder {
                BaseUtils.findItemByIndex(purposeType,it.toString())
            },
            TableColumn("warehouseName", "接收仓库"),
            TableColumn("dayDosage", "日用量"),
            TableColumn("modeTransport", "运输方式").setValueBuilder {
                BaseUtils.findItemByIndex(transportType,it.toString())
            },
            TableColumn("exessCause", "超额原因"),
            TableColumn("packSpecName", "包装规格"),
            TableColumn("oneAmount", "第一周采购量"),
            TableColumn("oneArrivalDate", "第一周最晚到货日"),
            TableColumn("twoAmount", "第二周采购量"),
            TableColumn("twoArrivalDate", "第二周最晚到货日"),
            TableColumn("threeAmount", "第三周采购量"),
            TableColumn("threeArrivalDate", "第三周最晚到货日"),
            TableColumn("fourAmount", "第四周采购量"),
            TableColumn("fourArrivalDate", "第四周最晚到货日"),
            TableColumn("fiveAmount", "第五周采购量"),
            TableColumn("fiveArrivalDate", "第五周最晚到货日"),
            TableColumn("remark", "备注"),
        )
    }

    override fun bindData(
        itemView: TextView,
        row: Int,
        col: Int,
        value: Any?,
        map: Map<String, Any>?
    ) {
        // Index 4 is the amount column. A value of 12 with mainUnit 吨 shows "12(吨)", and a null
        // row map shows "12()". Other columns are not touched here.
        if(col == 4){
            val mainUnit = if (map == null) "" else map["mainUnit"]
            itemView.text = "$value($mainUnit)"
        }
    }
}
