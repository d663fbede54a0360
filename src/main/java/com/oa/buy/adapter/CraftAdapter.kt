/*
 * Shows one fixed row with a supplier's craft remark and its flow-chart files. The constructor
 * adds a single placeholder item so the row exists at once. setModel stores the supplier and
 * rebinds through notifyDataSetChanged. bindData ignores its Int item and reads everything from
 * the stored supplier.
 */
package com.oa.buy.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.SupplierModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.common.ItemTextSecLayout
import androidx.recyclerview.widget.RecyclerView

class CraftAdapter(val act : AbsActivity) : BaseAdapter<Int>() {
    init {
        // The value 1 is never read; it only gives the adapter exactly one row.
        add(1)
    }

    private var mSupplierModel : SupplierModel? = null

    fun setModel(supplierModel: SupplierModel?) {
        mSupplierModel = supplierModel
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_craft

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {
        val craftRemark = holder.getView<ItemTextSecLayout>(R.id.craftRemark)
        val vRvFile = holder.getView<RecyclerView>(R.id.vRvFile)
        // Before setModel is called, or after it is called with null, the row binds without
        // writing any content.
        mSupplierModel?.apply {
            craftRemark.setContent(this.craftRemark)
            vRvFile.layoutManager = LinearLayoutManager(act)
            val itemFileDecoration = CustomFileAdapter(act)
            // notifyTitle puts a header row ahead of the flowChartUrlList files, and an empty list
            // leaves only that header.
            itemFileDecoration.notifyTitle(flowChartUrlList, "流程图上传")
            vRvFile.adapter = itemFileDecoration
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {}

}
