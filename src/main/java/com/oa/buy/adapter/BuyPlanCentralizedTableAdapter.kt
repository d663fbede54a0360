/*
 * Defines the columns of the centralized purchase plan table and decorates its cells. Each column
 * reads one key from a row map. The purpose column turns its value into text through the
 * purposeType string array, and the operation column falls back to the default text 查看详情.
 */
package com.oa.buy.adapter

import android.widget.TextView
import com.oa.buy.R
import com.oa.buy.activity.BuyPlanCentralizedDetAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class BuyPlanCentralizedTableAdapter(
    val act: AbsActivity
) : BaseTableAdapter2() {

    private val purposeType by lazy {
        BaseUtils.getStringArray(R.array.purposeType)
    }

    override fun bindData(
        itemView: TextView,
        row: Int,
        col: Int,
        value: Any?,
        map: Map<String, Any>?
    ) {
        // Only cells showing that default text are coloured and made clickable. A click reads
        // mainId from the same row and drops everything from the first dot on, so a value of 12.0
        // opens the detail screen with 12.
        if (value == "查看详情") {
            BaseUtils.setTvColor(itemView, R.color.cl_01C6AC)

            RxClick.click(itemView) {
                val item = data[row]
                BuyPlanCentralizedDetAct.start(
                    act,
                    "${item["mainId"]}".substringBefore(".")
                )
            }
        }
    }

    /**
     * Built once on first access, so every call to getColumnList returns the same list.
     */
    private val columnLists: MutableList<TableColumn> by lazy {
        val list = mutableListOf<TableColumn>()

        list.add(TableColumn("number", "基地申请编号"))
        list.add(TableColumn("orgName", "采购基地"))
        list.add(TableColumn("materialName", "物料名称"))
        list.add(TableColumn("spec", "物料规格"))
        list.add(TableColumn("supName", "供应商"))
        list.add(
            TableColumn("purpose", "用途").setValueBuilder {
                BaseUtils.findItemByIndex(purposeType, "$it")
            })
        list.add(TableColumn("baseFinishTime", "审核完成时间(基地)"))
        list.add(TableColumn("month", "采购月份"))
        list.add(TableColumn("option", "操作").setDefaultValue("查看详情"))

        list
    }

    override fun getColumnList(): MutableList<TableColumn> {
        return columnLists
    }
}
