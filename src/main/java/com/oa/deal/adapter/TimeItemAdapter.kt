/*
 * Shows NumberModel values as a five-column grid of toggleable cells; a tap flips that cell's
 * isSelected and redraws, and each cell's selected state mirrors the flag, so any number of cells
 * can be picked.
 */
package com.oa.deal.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.deal.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.NumberModel

//时间
class TimeItemAdapter : BaseAdapter<NumberModel>(){
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_time_item
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: NumberModel) {
        val vTvContent = holder.getView(R.id.vTvContent) as TextView
        vTvContent.text = model.value

        vTvContent.isSelected = model.isSelected == 1

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: NumberModel) {
        // 1 turns off and any other value turns on.
        model.isSelected = if (model.isSelected == 1) 0 else 1

        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Five columns per row: 12 values give rows of 5, 5 and 2.
        return GridLayoutHelper(5).apply {
            vGap = BaseUtils.getDimen(R.dimen.y14)
            hGap = BaseUtils.getDimen(R.dimen.y16)
            setAutoExpand(false)

            marginLeft = BaseUtils.getDimen(R.dimen.y16)
            marginRight = BaseUtils.getDimen(R.dimen.y16)
        }
    }
}
