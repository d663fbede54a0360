/*
 * Table adapter for ItemModel rows that turns off the top header and uses one row layout for every
 * position.
 */
package com.oa.work.widget

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.widget.view.BaseTableAdapter

class PlanBaseListTableAdapter : BaseTableAdapter<ItemModel>() {

    /**
     * There are no header titles, which matches isTopHeader returning false.
     */
    override fun getTopHeaderTitles(): MutableList<String>? {
        return null
    }

    override fun isTopHeader(): Boolean {
        return false
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {

    }

    /**
     * The position is ignored, so every row uses this same layout.
     */
    override fun getLayoutId(position: Int): Int {
        return R.layout.adapter_plan_base_list_table
    }
}
