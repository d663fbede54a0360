/*
 * Lists BuyTypeModel names in a single row layout and highlights the row whose position equals
 * index.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.BuyTypeModel

class BuyExamineScreenSmallAdapter : BaseAdapter<BuyTypeModel>() {


    /**
     * Position of the highlighted row. It starts at 0, so the first item shows as selected until
     * index changes and the list is rebound.
     */
    var index = 0


    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_examine_screen_small
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: BuyTypeModel) {

        val vTvContent = holder.getView<TextView>(R.id.vTvContent)

        vTvContent.text = model.name

        vTvContent.isSelected = index == position
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: BuyTypeModel) {

    }


}
