/*
 * Binds NameCodeModel search results into the adapter_search_code row, showing either the name
 * alone or the name followed by its code in parentheses.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.common.ui.model.NameCodeModel

/**
 * 搜索fragment
 */
class SearchCodeAdapter : BaseAdapter<NameCodeModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_search_code
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NameCodeModel?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: NameCodeModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        // A null or empty code falls back to the bare name; otherwise name "Foo" with code "01"
        // shows "Foo(01)".
        if (model.code.isNullOrEmpty()) vTvTitle.text = model.name
        else vTvTitle.text = "${model.name}(${model.code})"
    }
}
