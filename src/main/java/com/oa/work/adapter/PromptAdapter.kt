/*
 * A single checkbox row whose state lives in isSend. A value of 1 shows the box checked and any
 * other value unchecked. Each item click flips the value between 1 and 2 and refreshes the row.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.CheckBox
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R

class PromptAdapter(val type: Int) : BaseAdapter<String>() {

    /**
     * Only type 0 lets the row be shown; other types ignore showItem.
     */
    override fun showItem() {
        if (type == 0)
            super.showItem()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_prompt
    }

    var isSend = 2//是否发送
    override fun bindData(holder: BaseViewHolder, position: Int, model: String) {
        val vCbSelected = holder.getView(R.id.vCbSelected) as CheckBox
        vCbSelected.isChecked = isSend == 1
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {
        isSend = if (isSend == 1) 2 else 1
        refreshItem()
    }
}
