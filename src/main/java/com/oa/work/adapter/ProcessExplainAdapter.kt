/*
 * Shows one optional explanation in a single row. notifyText hides the row for null or empty text;
 * otherwise it stores the text and refreshes. bindData ignores its model and displays the stored
 * text.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R

class ProcessExplainAdapter : BaseAdapter<String>() {
    private var text: String? = null

    fun notifyText(text: String?) {
        // Hiding leaves the previous text stored.
        if (text.isNullOrEmpty()) {
            hideItem()
        } else {
            this.text = text
            refreshItem()
        }
    }


    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_process_explain
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String) {
        (holder.getView(R.id.vTvContent) as TextView).text = text
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {

    }
}
