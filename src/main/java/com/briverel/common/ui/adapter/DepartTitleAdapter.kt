/*
 * Shows the title string given at construction in the department title layout, ignoring its Int
 * model and doing nothing on tap.
 */
package com.briverel.common.ui.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.common.R

class DepartTitleAdapter(val title: String) : DisplayBaseAdapter() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_depart_title
    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        (holder.getView(R.id.vTvName) as TextView).text = title
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {}
}
