/*
 * Shows a list of type names as labels and highlights the one at position index. Clicks do nothing
 * here, so the highlight moves only when index is changed from outside and the list is redrawn.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.BuyTypeModel

class BuyExamineScreenSmallAdapter : BaseAdapter<BuyTypeModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_examine_screen_small
    }

    /**
     * Position of the highlighted row; the default 0 highlights the first row, and a value outside
     * the list highlights none.
     */
    var index = 0

    override fun bindData(holder: BaseViewHolder, position: Int, model: BuyTypeModel) {
        val vTvContent: TextView = holder.getView(R.id.vTvContent)
        vTvContent.text = model.name
        vTvContent.isSelected = index == position
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: BuyTypeModel) {
    }

}
