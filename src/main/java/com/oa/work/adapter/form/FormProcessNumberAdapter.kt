/*
 * Shows one read-only row titled 流程编号 with text supplied through setContent. The list always holds
 * the single placeholder item added at construction, so bindData ignores its model and shows the
 * stored content. Each setContent call refreshes the row.
 */
package com.oa.work.adapter.form

import android.view.View

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.common.ui.adapter.DisplayBaseAdapter
import com.briverel.common.widget.common.ItemTextSecLayout

class FormProcessNumberAdapter : DisplayBaseAdapter(){

    init {
        //固定显示一项
        add(1)
    }

    private var content: String? = null

    fun setContent(content: String?) {
        this.content = content
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {
        val vLyContent = holder.getView(R.id.vLyContent) as ItemTextSecLayout?
        vLyContent?.setTitle("流程编号")
        // A null content is passed on to the layout as it is.
        vLyContent?.setContent(content)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_form_det
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }
}
