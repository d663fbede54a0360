/*
 * Binds BatchDetModel header rows, copying the order, material, supplier, quantity and contract
 * fields into labelled ItemTextSecLayout views. Each row's scan button forwards that row's model
 * to the callback registered with setScanClick.
 */
package com.oa.buy.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.BatchDetModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.common.ItemTextSecLayout

class BatchDetTopAdapter(val ctx: Context) : BaseAdapter<BatchDetModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_batch_det_top
    }

    private var onclick: ((model: BatchDetModel) -> Unit)? = null

    override fun bindData(holder: BaseViewHolder, position: Int, model: BatchDetModel) {
        val orderNo = holder.getView(R.id.orderNo) as ItemTextSecLayout
        val baseName = holder.getView(R.id.baseName) as ItemTextSecLayout
        val materialName = holder.getView(R.id.materialName) as ItemTextSecLayout
        val supName = holder.getView(R.id.supName) as ItemTextSecLayout
        val materialSpec = holder.getView(R.id.materialSpec) as ItemTextSecLayout
        val num = holder.getView(R.id.num) as ItemTextSecLayout
        val specsName = holder.getView(R.id.specsName) as ItemTextSecLayout
        val contractCode = holder.getView(R.id.contractCode) as ItemTextSecLayout
        orderNo.setContent(model.orderNo)
        baseName.setContent(model.baseName)
        materialName.setContent(model.materialName)
        supName.setContent(model.supName)
        materialSpec.setContent(model.materialSpec)
        // num is turned into a string with toString before display.
        num.setContent(model.num.toString())
        specsName.setContent(model.specsName)
        contractCode.setContent(model.contractCode)
        val vTvScan = holder.getView(R.id.vTvScan) as TextView
        // The onclick field is read when the tap happens, so setScanClick can be called before or
        // after the rows are bound. Taps before it is set are ignored.
        RxClick.click(vTvScan) {
            onclick?.invoke(model)
        }
    }

    /**
     * Tapping the row itself does nothing. Only the scan button reacts.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: BatchDetModel) {

    }

    fun setScanClick(onclick: (model: BatchDetModel) -> Unit) {
        this.onclick = onclick
    }

}
