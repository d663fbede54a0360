package com.oa.message.adapter.msg

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter
import java.util.Date
import zcim.lib.utils.DateUtil

class TimeBubbleAdapter : ItemViewDelegateAdapter<Int>() {
    override fun inflaterItemLayout(viewType: Int) = R.layout.layout_time_bubble

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        holder.getView<TextView>(R.id.vTvTime).text =
            DateUtil.getTimeDiffDesc(Date(1000L * (model ?: 0)))
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }
}
