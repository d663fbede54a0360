/*
 * Shows a header row whose text is the constructor title at every position, ignoring the bound
 * string; the number of rows follows the data added.
 */
package com.oa.deal.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.deal.R

//计划任务抬头
class PlanTaskTitleAdapter(val title: String?, val type: Int) : BaseAdapter<String>(){
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_plan_task_title
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
        val vTvContent = holder.getView(R.id.vTvContent) as TextView
        vTvContent.text = title
    }

    /**
     * Header taps are ignored.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: String?) {
    }
}
