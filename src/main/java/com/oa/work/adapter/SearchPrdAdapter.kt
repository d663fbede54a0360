/*
 * Binds plain String product search results, writing each string unchanged into vTvTitle of the
 * adapter_search_code row layout that the agent and code search adapters also use.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R

/**
 * 搜索产品
 */
class SearchPrdAdapter : BaseAdapter<String>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_search_code
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        vTvTitle.text = model
    }
}
