/*
 * Shows work items as pages. notifyApplication cuts the incoming list into chunks of eight and
 * adds each chunk as one row of this adapter. bindData then gives each row its own
 * ApplicationAdapter in a four-column grid, so a full page is two rows of four.
 */
package com.oa.work.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.WorkItemModel
import com.oa.work.viewmodel.WorkVM
import com.briverel.base.base.activity.AbsActivity

class ApplicationItemAdapter(val act: AbsActivity, val mViewModel:WorkVM) : BaseAdapter<List<WorkItemModel>>() {

    private val newItemList by lazy { arrayListOf<WorkItemModel>() }
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_application_item
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: List<WorkItemModel>?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: List<WorkItemModel>) {
        val vRvContent = holder.getView(R.id.vRvContent) as RecyclerView
        // A new inner adapter is built on every bind, so a recycled row never keeps another page's
        // items.
        val ada = ApplicationAdapter(act, mViewModel)
        vRvContent.layoutManager = GridLayoutManager(act, 4)
        ada.addAll(model)
        vRvContent.adapter = ada
    }



    fun notifyApplication(data: List<WorkItemModel>?) {
        clear()
        newItemList.clear()
        data?.let { newItemList.addAll(it) }

        // split into pages of 8 items each
        val pageSize = if (newItemList.size % 8 == 0) newItemList.size / 8 else newItemList.size / 8 + 1
        for (i in 0 until pageSize) {
            add(newItemList.filterIndexed { index, workItemModel ->
                index >= i * 8 && index < (i + 1) * 8
            })
        }
        notifyDataSetChanged()
    }
}
