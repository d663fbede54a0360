/*
 * Shows order contract detail lines in a table with fixed columns, and adds two footer rows of
 * totals taken from a model held by the adapter. setData only stores the model, and
 * getBottomTableRow reads it when the footer is built. So setData has to come first, or both
 * totals are set to null. The column list is created on first use and then reused.
 */
package com.oa.work.adapter.buy

import android.content.Context
import android.view.LayoutInflater
import android.widget.TableRow
import android.widget.TextView

import com.oa.work.R
import com.oa.work.model.OrderContractDetModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.TableColumn

class OrderContractDetTableAdapter:BaseTableAdapter2(){
    private var model:OrderContractDetModel?=null

    fun setData(model: OrderContractDetModel?){
        this.model=model
    }

    /**
     * Inflates the shared total-row layout twice with no parent: one row for the quantity total
     * and one for the tax-included amount total, in that order.
     */
    override fun getBottomTableRow(context:Context):List<TableRow>{
        val mRow= LayoutInflater.from(context).inflate(R.layout.adapter_total_tr,null) as TableRow
        (mRow.findViewById<TextView>(R.id.vTitle)).text="数量合计"
        (mRow.findViewById<TextView>(R.id.value)).text=model?.totalNum



        val mRow2= LayoutInflater.from(context).inflate(R.layout.adapter_total_tr,null) as TableRow
        (mRow2.findViewById<TextView>(R.id.vTitle)).text="含税金额合计"
        (mRow2.findViewById<TextView>(R.id.value)).text=model?.amountStr


        return listOf(mRow,mRow2)
    }

    override fun getColumnList(): List<TableColumn> {
        return columnLists
    }

    /**
     * In the unit price column, a value that str2Double turns into 0.0 shows the
     * pending-confirmation text. For example, "0" displays that label, while "12.5" displays as
     * "12.5".
     */
    private val columnLists by lazy {
        arrayListOf(
                TableColumn<String, String>("orderNo","订单编号"),
                TableColumn<String, String>("materialName","物料名称"),
                TableColumn<String, String>("materialSpec","规格"),
                TableColumn<String, String>("mainUnit","单位"),
                TableColumn<String, String>("num","数量"),
                TableColumn<String, String>("unitPrice","含税单价").setValueBuilder{return@setValueBuilder if(CommonUtils.str2Double(it.toString())==0.0)"待确认" else "${it}"},
                TableColumn<String, String>("amountStr","含税金额（万元）"),
                TableColumn<String, String>("plannedDate","到货日期"),
                TableColumn<String, String>("baseName","到货基地")
        )
    }
}
