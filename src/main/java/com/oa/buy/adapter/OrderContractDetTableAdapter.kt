/*
 * Describes the contract order table as a list of columns, each with a field key and a header
 * title, plus two total rows below the data. The column list is built once, lazily, and the same
 * list is returned on every call. setData must receive the contract model before the bottom rows
 * are built, because both rows read its totals. With no model, both total values stay empty.
 */
package com.oa.buy.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.TableRow
import android.widget.TextView
import com.oa.buy.R
import com.oa.buy.model.OrderContractDetModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

//合同表格
class OrderContractDetTableAdapter : BaseTableAdapter2() {
    /**
     * Nine columns in display order. Only the unit price column has a value builder.
     */
    private val columnLists by lazy {
        val list= mutableListOf<TableColumn>()
        list.add(TableColumn("orderNo","订单编号"))
        list.add(TableColumn("materialName","物料名称"))
        list.add(TableColumn("materialSpec","规格"))
        list.add(TableColumn("mainUnit","单位"))
        list.add(TableColumn("num","数量"))
        // The builder turns any value that str2Double reads as 0.0 into "待确认" (to be confirmed). A
        // value such as "12.5" stays "12.5".
        list.add(TableColumn("unitPrice","含税单价").setValueBuilder {
            if(CommonUtils.str2Double(it.toString())==0.0) "待确认" else it.toString()
        })
        list.add(TableColumn("amountStr","含税金额（万元）"))
        list.add(TableColumn("plannedDate","到货日期"))
        list.add(TableColumn("warehouseName","到货仓库"))
        list
    }

    override fun getColumnList(): List<TableColumn> = columnLists

    private var model:OrderContractDetModel?=null
    fun setData(model:OrderContractDetModel?){
        this.model=model
    }

    /**
     * Inflates the same total row layout twice, without a parent. The first row is filled with the
     * quantity total and the second with amountStr, and they are returned in that order.
     */
    override fun getBottomTableRow(context: Context): List<TableRow> {
        val totalRow: TableRow = LayoutInflater.from(context).inflate(R.layout.adapter_total_tr, null) as TableRow  //TableRow显示总计内容
        val vTitle:TextView= totalRow.findViewById(R.id.vTitle)
        val value:TextView= totalRow.findViewById(R.id.value)
        vTitle.text="数量合计"
        value.text=model?.totalNum

        val totalRow2: TableRow = LayoutInflater.from(context).inflate(R.layout.adapter_total_tr, null) as TableRow  //TableRow显示总计内容
        val vTitle2:TextView= totalRow2.findViewById(R.id.vTitle)
        val value2:TextView= totalRow2.findViewById(R.id.value)
        vTitle2.text="含税金额合计"
        value2.text=model?.amountStr
        return listOf(totalRow, totalRow2)
    }
}
