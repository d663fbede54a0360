/*
 * Renders AgentModel search results into the adapter_search_code row layout, where bindData writes
 * agentName into vTvTitle and nothing else; the code and product search adapters use the same row
 * layout.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.common.ui.model.AgentModel

/**
 * 搜索拜访的代理
 */
class SearchAgentAdapter : BaseAdapter<AgentModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_search_code
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: AgentModel?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: AgentModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        vTvTitle.text = model.agentName
    }

}
