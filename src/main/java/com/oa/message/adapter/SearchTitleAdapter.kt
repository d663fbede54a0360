/*
 * Section header or entry row for the search screen, toggled by holding one placeholder item
 * (show) or none (hide). Type 0 picks the title layout and any other value the enter layout; both
 * bind the same title text.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R

class SearchTitleAdapter(val title:String, val type:Int=0): BaseAdapter<Int>(){

    fun show(){
        clear()
        add(1)
        notifyDataSetChanged()
    }

    fun hide(){
        clear()
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int = if (type == 0) R.layout.adapter_search_title else R.layout.adapter_search_enter

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        (holder.getView(R.id.vTvTitle) as TextView).text = title
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }

}
