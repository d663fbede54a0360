/*
 * Offers two fixed reminder choices, added in init, as a single-choice list where the item at
 * index shows the selected circle icon and the other the plain one. Selection changes only through
 * notifyIndex, since row taps do nothing, and rows are stacked linearly with a y20 divider gap.
 */
package com.oa.deal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.oa.deal.R
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.ItemModel

//待办提醒类型
class RemindTypeAdapter : BaseAdapter<ItemModel>(){

    init {
        ItemModel().apply {
            title = "有新待办时"
            content = "(来一条待办发送一次短信)"
            add(this)
        }

        ItemModel().apply {
            title = "定时通知"
            content = "(在设置的时间点若有待办时发送短信)"
            add(this)
        }
    }

    /**
     * Starts at 0, so the first choice is shown selected; assigning it directly skips the refresh
     * that notifyIndex does.
     */
    var index = 0

    fun notifyIndex(index: Int){
        // Passing the current index returns early and avoids a needless full redraw.
        if (this.index == index)return
        this.index = index
        notifyDataSetChanged()
    }


    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_remind_type
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel?) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvDec = holder.getView(R.id.vTvDec) as TextView

        if (index == position){
            GlideHelper.instance().load(vIvIcon, R.drawable.ic_deal_circle_selected)
        }else{
            GlideHelper.instance().load(vIvIcon, R.drawable.ic_deal_circle)
        }

        vTvTitle.text = model?.title
        vTvDec.text = model?.content

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ItemModel?) {
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper().apply {
            setDividerHeight(BaseUtils.getDimen(R.dimen.y20))
        }
    }
}
