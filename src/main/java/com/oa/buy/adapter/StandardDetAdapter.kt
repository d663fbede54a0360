/*
 * Binds each standard record into a card of eight labelled rows. Each model field goes into the
 * ItemTextSecLayout with the matching view id, and item clicks are ignored.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.StandardDetModel
import com.briverel.common.widget.common.ItemTextSecLayout

class StandardDetAdapter : BaseAdapter<StandardDetModel>() {

    override fun onItemClickListener(itemView: View?, pos: Int, model: StandardDetModel) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_standard_det
    }

    /**
     * All eight rows are written on every bind, and the model's fields are passed straight through
     * with no formatting or fallback text.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: StandardDetModel) {
        val name = holder.getView<ItemTextSecLayout>(R.id.name)
        val code = holder.getView<ItemTextSecLayout>(R.id.code)
        val oldCode = holder.getView<ItemTextSecLayout>(R.id.oldCode)
        val typeStr = holder.getView<ItemTextSecLayout>(R.id.typeStr)
        val materialNames = holder.getView<ItemTextSecLayout>(R.id.materialNames)
        val publishDate = holder.getView<ItemTextSecLayout>(R.id.publishDate)
        val effectiveDate = holder.getView<ItemTextSecLayout>(R.id.effectiveDate)
        val remark = holder.getView<ItemTextSecLayout>(R.id.remark)

        name.setContent(model.name)
        code.setContent(model.code)
        oldCode.setContent(model.oldCode)
        typeStr.setContent(model.typeStr)
        materialNames.setContent(model.materialNames)
        publishDate.setContent(model.publishDate)
        effectiveDate.setContent(model.effectiveDate)
        remark.setContent(model.remark)
    }
}
