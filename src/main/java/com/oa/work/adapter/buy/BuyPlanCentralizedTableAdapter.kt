/*
 * Defines the columns and cell behaviour of the table of centralized buy plan rows. Each column
 * reads one key from a row map. The purpose column turns its raw value into a label from the
 * purposeType array. The option column shows a fixed default text. bindData recognises that text,
 * colours the cell and opens the detail screen for that row's mainId.
 */
package com.oa.work.adapter.buy

import android.widget.TextView

import com.oa.work.R
import com.oa.work.activity.BuyPlanCentralizedDetAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class BuyPlanCentralizedTableAdapter(
    val act: AbsActivity
) : BaseTableAdapter2() {

    private val columnLists by lazy {
        mutableListOf<TableColumn>().apply {
            add(TableColumn("number", "基地申请编号"))
            add(TableColumn("orgName", "采购基地"))
            add(TableColumn("materialName", "物料名称"))
            add(TableColumn("spec", "物料规格"))
            add(TableColumn("supName", "供应商"))
            // The builder runs per cell, passing the raw purpose value as text to findItemByIndex
            // against purposeType.
            add(TableColumn("purpose", "用途")
                .setValueBuilder { BaseUtils.findItemByIndex(purposeType, it.toString()) })
            add(TableColumn("baseFinishTime", "审核完成时间(基地)"))
            add(TableColumn("month", "采购月份"))
            // No row supplies this key, so every cell shows the default text that bindData matches
            // on.
            add(TableColumn("option", "操作").setDefaultValue_2("查看详情"))

        }
    }


    /**
     * Lazy and read only inside the purpose value builder, so the array loads on the first purpose
     * cell.
     */
    internal val purposeType by lazy { BaseUtils.getStringArray(R.array.purposeType) }


    override fun getColumnList(): MutableList<TableColumn> = columnLists


    override fun bindData(
        itemView: TextView,
        row: Int,
        col: Int,
        value: Any?,
        map: Map<String, Any>?
    ) {
        // Only cells whose value equals the option column's default text get the colour and click;
        // other cells are left as the base class bound them.
        when (value) {
            "查看详情" -> {
                BaseUtils.setTvColor(itemView, R.color.cl_01C6AC)
                RxClick.click(itemView) {
                    // A mainId stored as a number string like "12.0" becomes "12"; a missing key
                    // becomes "null" through toString.
                    val mainId = data[row]["mainId"]
                        .toString().substringBefore(".")
                    BuyPlanCentralizedDetAct.start(act, mainId)
                }
            }
        }
    }

}
