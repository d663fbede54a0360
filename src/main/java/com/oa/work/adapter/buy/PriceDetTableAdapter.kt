/*
 * Defines the price-adjustment detail table. It has eleven header titles and a row layout whose
 * eleven text views are filled from the matching PriceDetTableModel fields. The headers are
 * matched to the views only by order: the supplier name comes first and the discount amount comes
 * last. Adding or reordering a column means changing the titles, the layout and bindData together.
 */
package com.oa.work.adapter.buy

import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.PriceDetTableModel
import com.briverel.common.widget.view.BaseTableAdapter

class PriceDetTableAdapter:BaseTableAdapter<PriceDetTableModel>(){
    /**
     * Has eleven titles. Their order must stay the same as the assignments in bindData, or values
     * will sit under the wrong heading.
     */
    override fun getTopHeaderTitles(): List<String> {
        return listOf("申请调价供应商","物料名称","物流规格","原本价格","变更后价格","价格变动幅度","出厂价格","实际运费",
                "适用基地", "生效时间","优惠金额")
    }

    /**
     * Every row uses the same layout, whatever its position.
     */
    override fun getLayoutId(position: Int): Int {
        return R.layout.adapter_price_det_table
    }

    /**
     * Each field is copied into its text view as it is. No numbers, prices or dates are formatted
     * here.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: PriceDetTableModel) {
        val supName=holder.getView(R.id.supName)as TextView
        val materialName=holder.getView(R.id.materialName)as TextView
        val spec=holder.getView(R.id.spec)as TextView
        val priceBefore=holder.getView(R.id.priceBefore)as TextView
        val priceAfter=holder.getView(R.id.priceAfter)as TextView
        val priceChange=holder.getView(R.id.priceChange)as TextView
        val priceCost=holder.getView(R.id.priceCost)as TextView
        val fare=holder.getView(R.id.fare)as TextView
        val baseName=holder.getView(R.id.baseName)as TextView
        val effectiveTime=holder.getView(R.id.effectiveTime)as TextView
        val priceDiscount=holder.getView(R.id.priceDiscount)as TextView


        supName.text=model.supName
        materialName.text=model.materialName
        spec.text=model.spec
        priceBefore.text=model.priceBefore
        priceAfter.text=model.priceAfter
        priceChange.text=model.priceChange
        priceCost.text=model.priceCost
        fare.text=model.fare
        baseName.text=model.baseName
        effectiveTime.text=model.effectiveTime
        priceDiscount.text=model.priceDiscount
    }
}
