/*
 * Supplies a single header row from R.layout.adapter_msg_turn_top. The init block seeds one
 * placeholder value so the list has exactly one item. Binding and clicks do nothing with that
 * value.
 */
package com.oa.message.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity

class MessageRepeatTopAdapter(val absActivity: AbsActivity) : BaseAdapter<Int>() {

    init {
        add(1)
    }

    private var type: Int = 0

    /**
     * Stores the value and asks the adapter to redraw every row.
     */
    fun setType(type: Int) {
        this.type = type

        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_msg_turn_top
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }
}
