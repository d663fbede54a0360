/*
 * Provides the adapter_interface_query layout for view type 0 inside the outer FormAdapter.
 * Binding acts only on FormModel items, and item clicks do nothing.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.ui.adapter.ItemBaseAdapter

/**
接口查询
 */

class InterfaceQueryAdapter(val act: AbsActivity, val mAdapter: FormAdapter) : ItemBaseAdapter() {

    override fun getItemViewType(): Array<Int> {
        return arrayOf(0)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_interface_query
    }

    /**
     * Models that are not FormModel are ignored when binding.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val vTvSearch = holder.getView<TextView>(R.id.vTvSearch)
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }
}
