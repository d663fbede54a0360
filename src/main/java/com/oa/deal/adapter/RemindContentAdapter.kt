/*
 * Shows DealModel names as toggleable items whose selected state mirrors isSelected; several can
 * be on at once.
 */
package com.oa.deal.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.deal.R
import com.oa.deal.model.DealModel

//待办提醒内容
class RemindContentAdapter : BaseAdapter<DealModel>(){
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_remind_content
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: DealModel) {
        val vTvContent = holder.getView(R.id.vTvContent) as TextView

        vTvContent.text = model.name
        vTvContent.isSelected = model.isSelected == 1


    }

    override fun onItemClickListener(itemView: View, pos: Int, model: DealModel) {
        // A value of 1 turns off and any other value turns on; the full refresh then redraws every
        // row with the new state.
        model.isSelected = if (model.isSelected == 1) 0 else 1
        notifyDataSetChanged()
    }
}
