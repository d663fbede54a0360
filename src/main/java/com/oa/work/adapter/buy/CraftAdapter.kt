/*
 * Shows one fixed row with a supplier's craft remark and its flow-chart file list. Both come from
 * a SupplierModel set through setModel, not from the row's item value. Until setModel receives a
 * non-null model, the row is bound but its views are not filled.
 */
package com.oa.work.adapter.buy

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.SupplierModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.common.ItemTextSecLayout

public class CraftAdapter(val act: AbsActivity) : BaseAdapter<Int>() {

    init {
        //制式假数据补充
        add(1)
    }

    private var mSupplierModel: SupplierModel? = null

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: Int,

        ) {
        val craftRemark = holder.getView(R.id.craftRemark) as ItemTextSecLayout
        val vRvFile = holder.getView(R.id.vRvFile) as RecyclerView

        mSupplierModel?.let {

            craftRemark.setContent(it.craftRemark)

            vRvFile.layoutManager = LinearLayoutManager(act)
            // A new file adapter is built on each bind, and its non-empty title puts a header row
            // above the flowChartUrlList files.
            vRvFile.adapter = CustomFileAdapter(act).apply {
                notifyTitle(it.flowChartUrlList, "流程图上传")
            }
        }

    }

    fun setModel(mSupplierModel: SupplierModel?) {
        this.mSupplierModel = mSupplierModel
        notifyDataSetChanged()
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {}

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_craft
    }
}
