/*
 * Gives a table adapter ten fixed header titles and binds one price-change detail row into ten
 * text cells. Comma-separated specs and baseNames are shown one entry per line. The step cell is
 * built from the step bounds and the price unit.
 */
package com.oa.buy.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.PriceDetTableModel
import com.briverel.common.widget.view.BaseTableAdapter

@SuppressLint("SetTextI18n")
class PriceDetTableAdapter : BaseTableAdapter<PriceDetTableModel>() {

    override fun getTopHeaderTitles(): List<String> {
        return listOf("物料名称", "规格型号", "单位", "原先价格", "变更后价格", "价格变动幅度", "报价方式", "适用基地", "阶梯", "备注")
    }

    override fun getLayoutId(position: Int): Int {
        return R.layout.adapter_price_det_table
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: PriceDetTableModel) {
        val materialName = holder.getView<TextView>(R.id.materialName)
        val specs = holder.getView<TextView>(R.id.specs)
        val priceUnit = holder.getView<TextView>(R.id.priceUnit)
        val priceBefores = holder.getView<TextView>(R.id.priceBefores)
        val priceAfter = holder.getView<TextView>(R.id.priceAfter)
        val priceChanges = holder.getView<TextView>(R.id.priceChanges)
        val priceModeName = holder.getView<TextView>(R.id.priceModeName)
        val baseNames = holder.getView<TextView>(R.id.baseNames)
        val step = holder.getView<TextView>(R.id.step)
        val remarks = holder.getView<TextView>(R.id.remarks)

        materialName.text=model.materialName
        // Each piece is followed by a newline, so "A,B" is shown as "A\nB\n" with a trailing
        // break. Null specs give an empty cell.
        val specSplit = model.specs?.split(",")
        val sbs = StringBuffer()
        specSplit?.forEach {
            sbs.append(it)
            sbs.append("\n")
        }
        val toString = sbs.toString()
        specs.text = toString

        // Uses the same one-entry-per-line splitting as specs.
        val baseNameSplit = model.baseNames?.split(",")
        val sbs1 = StringBuffer()
        baseNameSplit?.forEach {
            sbs1.append(it)
            sbs1.append("\n")
        }
        val toString1 = sbs1.toString()
        baseNames.text = toString1

        priceUnit.text = model.priceUnit
        // Each null part becomes empty. With stepStart 1, stepEnd 10 and priceUnit "元/kg" the cell
        // shows "1-10(kg)". With all three null it shows "-()".
        step.text="${model.stepStart?:""}-${model.stepEnd?:""}(${model.priceUnit?.replace("元/","")?:""})"
        priceBefores.text=model.priceBefores
        priceAfter.text=model.priceAfter
        priceChanges.text=model.priceChanges
        priceModeName.text=model.priceModeName
        remarks.text=model.remarks
    }
}
