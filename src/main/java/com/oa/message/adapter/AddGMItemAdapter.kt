/*
 * Shows a single fixed row using the add-member layout; the init block seeds one placeholder item,
 * and binding and clicks do nothing.
 */
package com.oa.message.adapter

import android.view.View

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R

class AddGMItemAdapter : BaseAdapter<Int>() {
    init {
        clear()
        add(1)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_add_gm_item
    }

    override fun bindData(holder: BaseViewHolder?, position: Int, model: Int?) {

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }
}
